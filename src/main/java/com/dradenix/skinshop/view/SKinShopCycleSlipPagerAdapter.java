/*
 * Adapter for a looping header carousel. With more than one item it reports Integer.MAX_VALUE
 * pages and maps each position onto the list modulo its size. Auto-advance runs on a handler:
 * start posts message 10011, and each delivery moves forward one page and reposts itself with the
 * same delay until stop removes it. Touching the pager stops the cycle, and releasing it restarts
 * the cycle. A scroller installed through reflection sets the animation duration, and a page
 * listener keeps the index dots in step.
 */
package com.dradenix.skinshop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.skinshop.entiy.SkinShopHeaderData;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

public class SKinShopCycleSlipPagerAdapter extends PagerAdapter {

    /**
     * Non-static, so it reads and clears the adapter's fastScroll flag.
     */
    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Scrolls that give no duration are fixed at 600 ms.
            super.startScroll(startX, startY, dx, dy, 600);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // fastScroll is a one-shot flag: the handler sets it just before an auto-advance, so
            // that scroll takes 1200 ms. It is then cleared, so user-driven scrolls keep their
            // requested duration.
            if (fastScroll) {
                fastScroll = false;
                duration = 1200;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Static, and it holds the adapter weakly, so queued messages do not keep the adapter alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SKinShopCycleSlipPagerAdapter> adapterRef;

        public MyHandler(WeakReference<SKinShopCycleSlipPagerAdapter> adapter) {
            adapterRef = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the delay in ms. It is copied into each reposted message, so the chain
            // keeps the interval given to start.
            if (msg.what == 10011 && adapterRef != null) {
                SKinShopCycleSlipPagerAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.viewPager.setInitialVelocity(0);
                    adapter.fastScroll = true;
                    adapter.autoScrolling = true;
                    // Because the count is Integer.MAX_VALUE, advancing by one always has a next
                    // page.
                    adapter.viewPager.setCurrentItem(adapter.viewPager.getCurrentItem() + 1, true);
                    Message m = obtainMessage(10011);
                    m.arg1 = msg.arg1;
                    sendMessageDelayed(m, msg.arg1);
                }
            }
        }

    }

    private boolean fastScroll = false;
    /**
     * The delay used to restart after a touch ends, until start is called with another value.
     */
    private int scrollDelay = 5000;


    private final List<SkinShopHeaderData> headerDatas;
    private final MyHandler handler;

    private final CycleSlipViewPager viewPager;
    private final CityIndexControlView indexView;
    /**
     * When nonzero, it replaces the list size as the number of index dots.
     */
    private int indexCount = 0;
    private boolean autoScrolling = false;

    public SKinShopCycleSlipPagerAdapter(List<SkinShopHeaderData> headerDatas,
                                         CycleSlipViewPager pager,
                                         CityIndexControlView indexView) {
        this.headerDatas = headerDatas;
        this.viewPager = pager;
        this.indexView = indexView;
        this.handler = new MyHandler(new WeakReference<>(this));
        if (null != viewPager) {
            initPageListeners();
        }
    }


    private void initPageListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (indexView != null) {
                    // For example, with 3 items, indexCount 0 and position 7, the view is bound as
                    // (3, 1). With a single item the call is (1, 1).
                    int count = indexCount == 0 ? headerDatas.size() : indexCount;
                    if (headerDatas.size() > 1) {
                        indexView.bindScrollIndexView(count, position % count);
                    } else {
                        indexView.bindScrollIndexView(count, count);
                    }
                }
                if (autoScrolling) {
                    autoScrolling = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down or move pauses the auto-advance, and up or cancel restarts it with the last
                // delay. Returning false lets the pager still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    stop();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    start(scrollDelay);
                }
                return false;
            }
        });
        try {
            // Replace the pager's internal scroller to control the scroll duration
            Field mField = ViewPager.class.getDeclaredField("j");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator(2f));
            // If the field cannot be found or set, the error is logged and the pager keeps its own
            // scroller.
            mField.set(viewPager, mScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            MJLogger.e("CycleSlipPagerAdapter", e);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are detached here only when the list is empty. Otherwise they stay attached and
        // are moved out of their old parent when instantiateItem reuses them.
        if (headerDatas.size() == 0) {
            container.removeAllViews();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        if (headerDatas.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return headerDatas.size();
        }
    }

    public int getIndexCount() {
        return indexCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (headerDatas.size() > 1) {
            // For example, with 3 items, position 1000 maps to index 1. The same view object
            // serves many positions, so it is first removed from any current parent before being
            // added again.
            int index = position % headerDatas.size();
            View view = (View) headerDatas.get(index).headerObject;
            if (view.getParent() != null) {
                ((ViewPager) view.getParent()).removeView(view);
            }
            container.addView((View) headerDatas.get(index).headerObject, 0);
            // The view itself is the page key, which is what the identity test in isViewFromObject
            // relies on.
            return headerDatas.get(position % headerDatas.size()).headerObject;
        } else {
            // With one item, the count is 1 and position is normally 0, so the list is indexed
            // directly.
            if (headerDatas.size() > 0 && position >= 0 && position < headerDatas.size()) {
                View view = (View) headerDatas.get(position).headerObject;
                if (view != null && view.getParent() != null) {
                    ((ViewPager) view.getParent()).removeView(view);
                }
            }
            container.addView((View) headerDatas.get(position).headerObject, 0);
            return headerDatas.get(position).headerObject;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setIndexCount(int count) {
        this.indexCount = count;
    }

    /**
     * 开始自动播放
     *
     * @param scrollDelay 单位毫秒
     */
    public void start(int scrollDelay) {
        // The delay is stored so that a touch release restarts with it. The first step happens
        // after one full delay.
        this.scrollDelay = scrollDelay;
        Message m = handler.obtainMessage(10011);
        m.arg1 = scrollDelay;
        handler.sendMessageDelayed(m, scrollDelay);

    }

    /**
     * 停止自动播放
     */
    public void stop() {
        // Removing every pending 10011 message ends the self-reposting chain.
        handler.removeMessages(10011);
    }
}
