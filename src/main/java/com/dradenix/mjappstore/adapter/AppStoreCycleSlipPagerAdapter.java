/*
 * Pager adapter for a looping header carousel. With two or more items it reports Integer.MAX_VALUE
 * pages and maps each position to position % size, so paging forward wraps through the same header
 * views. start schedules a Timer whose ticks reach MyHandler, which advances one page and sets a
 * flag so FixedSpeedScroller uses a 1200 ms scroll. Any touch on the pager cancels the timer. Page
 * selection updates the dot index view.
 */
package com.dradenix.mjappstore.adapter;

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
import com.dradenix.mjappstore.data.AppStoreHeaderData;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppStoreCycleSlipPagerAdapter extends PagerAdapter {
    /**
     * 自动播放
     */
    private Timer timer;
    /**
     * 下一次自动播放使用较长的滑动时长
     */
    private boolean nextScrollFast = false;
    /**
     * 页面数量
     */
    private int indexCount = 0;
    /**
     * 自动播放正在切换页面
     */
    private boolean autoScrollPending = false;
    private final List<AppStoreHeaderData> headerDataList;
    private final CycleSlipViewPager viewPager;
    private final CityIndexControlView indexControlView;
    /**
     * Built with Handler's no-argument constructor, so it uses the looper of the thread that
     * creates the adapter; timer-thread messages are handled there.
     */
    private final MyHandler handler;

    public AppStoreCycleSlipPagerAdapter(List<AppStoreHeaderData> headerDataList, CycleSlipViewPager viewPager, CityIndexControlView indexControlView) {
        this.headerDataList = headerDataList;
        this.viewPager = viewPager;
        this.indexControlView = indexControlView;
        handler = new MyHandler();
        // With a null pager, the page listener, touch listener and scroller swap are all skipped.
        if (this.viewPager != null) {
            initViewPager();
        }
    }

    private void initViewPager() {

        //绑定pageChange事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indexControlView != null) {
                    int cout;
                    // The dot count is indexCount when non-zero, otherwise the list size. With
                    // several items the active dot is position % count; for example, position 7
                    // with 3 items gives dot 1. With one item, the count itself is passed as the
                    // index.
                    if (indexCount == 0) {
                        cout = headerDataList.size();// 如果indexCount没有设值，就默认为headerDataList.size()
                    } else {
                        cout = indexCount;
                    }
                    if (headerDataList.size() > 1) {
                        indexControlView.bindScrollIndexView(cout, position % cout);
                    } else {
                        indexControlView.bindScrollIndexView(cout, cout);
                    }
                }
                // Cleared once the pager reports a selected page.
                if (autoScrollPending) {
                    autoScrollPending = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不消费事件，返回false，只在触摸时停止自动播放
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        stop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stop();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        stop();
                        break;
                }
                return false;
            }
        });
        try {
            // Sets the ViewPager field named j to a FixedSpeedScroller with a factor-2 decelerate
            // interpolator. If the field is missing or cannot be set, the error is logged and the
            // pager keeps its existing value.
            Field field = ViewPager.class.getDeclaredField("j");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new DecelerateInterpolator(2));
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            MJLogger.e("CycleSlipPagerAdapter", e);
        } catch (IllegalArgumentException e) {
            MJLogger.e("CycleSlipPagerAdapter", e);
        } catch (IllegalAccessException e) {
            MJLogger.e("CycleSlipPagerAdapter", e);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //如果一张图片都没有的时候，可能有残余的view没有remove掉，所以移除所有view
        if (headerDataList.size() == 0) {
            container.removeAllViews();
        }
    }

    /**
     * Two or more items give a practically endless forward range; zero or one item report the real
     * count.
     */
    @Override
    public int getCount() {
        //有多个才让循环滚动，否则只有一个就不要进行循环滑动了，只是横向刷动，
        return headerDataList.size() > 1 ? Integer.MAX_VALUE : headerDataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged re-instantiates all
        // of them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getIndexCount() {
        return indexCount;
    }

    /**
     * The same header view serves every position that maps to it; for example, positions 2 and 5
     * both map to item 2 with three items. A view can have only one parent, so it is detached
     * before being added at index 0. The header object itself is returned, matching the identity
     * check in isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //针对每一个项的View,进行移除操作
        if (headerDataList.size() > 1) {
            int item = position % headerDataList.size();
            View view = (View) headerDataList.get(item).headerObject;
            if (view.getParent() != null) {
                ((ViewPager) view.getParent()).removeView(view);
            }
            container.addView((View) headerDataList.get(item).headerObject, 0);
            return headerDataList.get(position % headerDataList.size()).headerObject;
        } else {
            if (headerDataList.size() > 0 && position >= 0 && position < headerDataList.size()) {
                View view = (View) headerDataList.get(position).headerObject;
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewPager) view.getParent()).removeView(view);
                    }
                }
            }
            container.addView((View) headerDataList.get(position).headerObject, 0);
        }
        return headerDataList.get(position).headerObject;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }

    /**
     * 开始自动播放
     *
     * @param time 切换间隔(毫秒)
     */
    public void start(int time) {
        // Does nothing if a timer already exists or there are fewer than two items, so repeated
        // calls never stack. The first tick comes after time ms and then one every time ms.
        if (timer == null && headerDataList.size() > 1) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(10011);
                }
            };
            timer.schedule(task, time, time);
        }
    }

    /**
     * 停止自动播放
     */
    public void stop() {
        // Nulling the timer lets a later start call create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 修改水平滚动速度
     */
    public class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * A scroll started without a duration gets 600 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 600);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The flag is read and reset on the first scroll after a timer tick, so only that one
            // scroll gets 1200 ms. Later scrolls keep the duration they are given.
            if (nextScrollFast) {
                nextScrollFast = false;
                duration = 1200;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10011:
                    viewPager.setInitialVelocity(0);
                    // Set before setCurrentItem so the scroll it starts picks up the 1200 ms
                    // duration. Adding 1 works without bounds checks because getCount is
                    // Integer.MAX_VALUE once auto-play can run.
                    nextScrollFast = true;
                    autoScrollPending = true;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    break;
            }
        }
    }
}
