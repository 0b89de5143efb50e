/*
 * Drives an endlessly looping banner pager for the avatar shop. With more than one banner the
 * adapter reports a huge page count and maps each position back to a banner by modulo. A
 * main-looper handler advances one page per delay and then schedules itself again. The constructor
 * wires the pager so that page selection updates the dot indicator, and touches pause auto-play on
 * press or drag and resume it on release.
 */
package com.dradenix.mjweather.assshop.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.assshop.data.AssistHeaderData;
import com.dradenix.mjweather.assshop.view.AssistIndexControlView;
import com.dradenix.mjweather.assshop.view.AssistSlipViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 形象商店的轮播 banner。多于一页时页数为 Integer.MAX_VALUE，按取模循环；start 后每隔一段时间自动翻页，
 * 手指按住时暂停
 */
public class AssistSlipPagerAdapter extends PagerAdapter {

    /**
     * What-code of the single auto-advance message; removeMessages targets it so at most one is
     * pending.
     */
    private static final int MSG_NEXT = 10011;

    private final List<AssistHeaderData> headerDatas;
    private final AssistSlipViewPager viewPager;
    private final AssistIndexControlView indexView;
    private final Handler handler;
    private int indexCount = 0;
    private int scrollDelay = 5000;

    /**
     * Holds the adapter weakly so a pending message does not keep it alive; once the adapter is
     * collected, the next message does nothing and the chain stops.
     */
    private static class NextPageHandler extends Handler {
        private final WeakReference<AssistSlipPagerAdapter> adapterRef;

        NextPageHandler(AssistSlipPagerAdapter adapter) {
            super(Looper.getMainLooper());
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            AssistSlipPagerAdapter adapter = adapterRef.get();
            if (msg.what == MSG_NEXT && adapter != null) {
                // Advance one page with animation, then schedule the next step, reading
                // scrollDelay again so a later start changes the pace.
                adapter.viewPager.setCurrentItem(adapter.viewPager.getCurrentItem() + 1, true);
                sendEmptyMessageDelayed(MSG_NEXT, adapter.scrollDelay);
            }
        }
    }

    public AssistSlipPagerAdapter(List<AssistHeaderData> headerDatas, AssistSlipViewPager pager,
                                  AssistIndexControlView indexView) {
        this.headerDatas = headerDatas;
        this.viewPager = pager;
        this.indexView = indexView;
        this.handler = new NextPageHandler(this);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (AssistSlipPagerAdapter.this.indexView != null && !headerDatas.isEmpty()) {
                        // indexCount overrides the data size, e.g. two banners doubled to four pages
                        int count = indexCount == 0 ? headerDatas.size() : indexCount;
                        // Example: three banners and no indexCount, so position 7 gives dot 7 % 3
                        // = 1, the second dot.
                        AssistSlipPagerAdapter.this.indexView.bindScrollIndexView(count, position % count);
                    }
                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                        stop();
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        start(scrollDelay);
                    }
                    // Returning false leaves the event to the pager, so swiping still works;
                    // lifting a finger restarts auto-play even if start was never called.
                    return false;
                }
            });
        }
    }

    public void setIndexCount(int count) {
        indexCount = count;
    }

    /**
     * 开始自动播放
     *
     * @param scrollDelay 单位毫秒
     */
    public void start(int scrollDelay) {
        this.scrollDelay = scrollDelay;
        // Clearing first keeps a single timer when start is called repeatedly, for example once
        // per touch release.
        handler.removeMessages(MSG_NEXT);
        handler.sendEmptyMessageDelayed(MSG_NEXT, scrollDelay);
    }

    /**
     * 停止自动播放
     */
    public void stop() {
        handler.removeMessages(MSG_NEXT);
    }

    @Override
    public int getCount() {
        // One banner gives a count of one and no looping; an empty list gives zero pages.
        return headerDatas.size() > 1 ? Integer.MAX_VALUE : headerDatas.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Position 7 with three banners uses banner 1; headerObject must be a View or the cast
        // fails.
        View view = (View) headerDatas.get(position % headerDatas.size()).headerObject;
        // with few banners one view is asked for two positions, so it is moved rather than added twice
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Views are only removed when the list is empty; otherwise they stay in the container and
        // are moved in instantiateItem when reused.
        if (headerDatas.isEmpty()) {
            container.removeAllViews();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
