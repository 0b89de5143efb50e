/*
 * Shows a list of header views in a CycleSlipViewPager that loops when there is more than one
 * header: the page count is made effectively unbounded and positions are mapped onto the list with
 * a modulo. An optional auto-play Timer posts a message every interval, and the handler advances
 * one page after setting a flag that stretches that page's animation to 1200 ms in the replacement
 * Scroller. Touching the pager pauses auto-play, and releasing it restarts with the last interval,
 * while page selection updates an index indicator.
 */
package com.dradenix.forum.view;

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
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FromCycleSlipPagerAdapter extends PagerAdapter {
    private final List<FormHeaderData> headerList;
    private final CycleSlipViewPager viewPager;
    private final CityIndexControlView indexControl;
    private Timer timer;
    private final MyHandler handler;
    /**
     * Set just before an auto-play page change and cleared by the next five-argument startScroll,
     * so only that one animation uses the longer duration.
     */
    private boolean pendingFastScroll = false;
    /**
     * Number of indicator dots; 0 means the header list size is used.
     */
    private int indexCount = 0;
    private boolean isAutoScrolling = false;// 判断是否在自动播放
    /**
     * Last interval passed to start; releasing a touch restarts auto-play with it when it is
     * positive.
     */
    private int autoPlayDelay;

    public FromCycleSlipPagerAdapter(List<FormHeaderData> headerList, CycleSlipViewPager viewPager, CityIndexControlView indexControl) {
        this.headerList = headerList;
        this.viewPager = viewPager;
        this.indexControl = indexControl;
        handler = new MyHandler();
        if (this.viewPager != null) {
            bindPagerListeners();
        }
    }

    /**
     * Installs the page and touch listeners and swaps the pager's Scroller by reflection; if the
     * field lookup or assignment fails, the exception is ignored and the pager keeps its own
     * scroll speed.
     */
    private void bindPagerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (indexControl != null) {
                    // The dot is the page modulo the dot count: with 3 headers, page 7 selects dot
                    // 1. With a single header, the count is passed as both values.
                    int tempIndexCount = indexCount == 0 ? headerList.size() : indexCount;
                    if (headerList.size() > 1) {
                        indexControl.bindScrollIndexView(tempIndexCount, i % tempIndexCount);
                    } else {
                        indexControl.bindScrollIndexView(tempIndexCount, tempIndexCount);
                    }
                }
                if (isAutoScrolling) {
                    isAutoScrolling = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the pager still handles the touch itself; the listener only
                // pauses auto-play while the finger is down and resumes it on up or cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    stop();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    if (autoPlayDelay > 0) {
                        start(autoPlayDelay);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (autoPlayDelay > 0) {
                        start(autoPlayDelay);
                    }
                }
                return false;
            }
        });
        try {
            // 替换 ViewPager 内部的 Scroller 以控制翻页速度
            Field scrollerField = ViewPager.class.getDeclaredField("j");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this.viewPager.getContext(), new DecelerateInterpolator(2.0F));
            scrollerField.set(this.viewPager, scroller);

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not removed one by one: header views stay attached until instantiateItem
        // reuses them, and the container is cleared only when the list is empty.
        if (headerList.size() == 0) {
            container.removeAllViews();
        }
    }

    @Override
    public int getCount() {
        // With more than one header the count is Integer.MAX_VALUE so the pager can keep moving
        // forward; a single header gives a count of 1.
        return headerList.size() > 1 ? Integer.MAX_VALUE : headerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged recreate every page.
        return POSITION_NONE;
    }

    public int getIndexCount() {
        return indexCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions are reduced modulo the list size, so many positions share one view. It is
        // removed from its current parent, cast to ViewPager, before being added again, since a
        // view may have only one parent.
        if (headerList.size() > 1) {
            position %= headerList.size();
            View v = (View) headerList.get(position).headerObject;
            if (v.getParent() != null) {
                ((ViewPager) v.getParent()).removeView(v);
            }
            container.addView((View) headerList.get(position).headerObject, 0);
            return headerList.get(position % headerList.size()).headerObject;
        } else if (headerList.size() > 0 && position >= 0 && position < headerList.size()) {
            final View v = (View) headerList.get(position).headerObject;
            if (v != null && v.getParent() != null) {
                ((ViewPager) v.getParent()).removeView(v);
            }
        }
        container.addView((View) headerList.get(position).headerObject, 0);
        return headerList.get(position).headerObject;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }


    /**
     * Uses the interval as both the first delay and the period. Only one timer runs at a time, and
     * nothing is scheduled for one header or fewer, though the interval is still remembered.
     */
    public void start(int interval) {
        autoPlayDelay = interval;
        if (timer == null && headerList.size() > 1) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, so the page change is handed to the
                    // handler, which runs on the looper of the thread that created the adapter.
                    handler.sendEmptyMessage(10011);
                }
            }, (long) interval, (long) interval);
        }
    }

    /**
     * Calling this again does nothing, since the timer is nulled after cancelling.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {// 自动播放出发
                // Flags the coming scroll as auto-play, then moves to the next page; with the
                // looping count the index can keep increasing.
                viewPager.setInitialVelocity(0);
                pendingFastScroll = true;
                isAutoScrolling = true;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }

        }
    }

    /**
     * Fixes page animation durations: the four-argument startScroll always uses 600 ms, and the
     * five-argument one uses the duration it is given, except that one auto-play step is stretched
     * to 1200 ms.
     */
    public class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 600);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (pendingFastScroll) {
                pendingFastScroll = false;
                duration = 1200;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
