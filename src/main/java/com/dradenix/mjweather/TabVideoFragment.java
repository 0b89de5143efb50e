/*
 * Builds the video tab's view in code: a custom SwipeRefreshLayout wraps a horizontal
 * RecyclerViewPager with two pages, and a text indicator is overlaid at the top. Page changes and
 * indicator taps keep the pager and indicator in step. Pull-to-refresh forwards to the adapter
 * while the indicator slides and fades. Tab visibility (onShow/onHide) and the start/stop
 * lifecycle decide when video pause and resume events are posted and when the host window enters
 * or leaves fullscreen. isShowing lets onStart and onStop act only while the tab is visible. The
 * fragment stays registered on EventBus from onCreate to onDestroy to receive fullscreen requests.
 */
package com.dradenix.mjweather;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tab.video.adapter.RootViewPagerAdapter;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.tab.video.event.TabVideoPrefer;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpagerindicator.TextPageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import moji.com.mjweather.R;

public class TabVideoFragment extends TabFragment {

    private RecyclerViewPager viewPager;
    private TextPageIndicator pageIndicator;
    /**
     * Starts at construction time, so onTabClick ignores clicks within the first minute after the
     * fragment is created.
     */
    private long lastTabClickTime = System.currentTimeMillis();
    //是否处于显示状态
    private boolean isShowing;

    private SwipeRefreshLayout refreshLayout;

    private RootViewPagerAdapter pagerAdapter;
    /**
     * Top inset in pixels from a display cutout or notch; it stays 0 when neither applies, and the
     * indicator then falls back to a 25dp margin.
     */
    private int topInset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // API28及以上使用刘海剪切区域的高度，否则刘海屏使用statusbar高度
        topInset = 0;
        // container.getRootWindowInsets() needs a non-null container here. A non-notch device
        // below API 28 keeps an inset of 0.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            topInset = DeviceTool.getTopDisPlayCutoutHeight(container.getRootWindowInsets());
        } else {
            if (DeviceTool.hasNotchScreen()) {
                topInset = DeviceTool.getStatusBarHeight();
            }
        }

        // The layout is built once, and later onCreateView calls return the same instance.
        // Listeners, padding and the initial page are set only on the first build, while topInset
        // is recomputed on each call.
        if (null == refreshLayout) {
            refreshLayout = new SwipeRefreshLayout(getContext());
            refreshLayout.setStatusBarHeight(topInset);
            refreshLayout.setBackgroundColor(0xFFF8F9FB);//和背景色差不多，就是一个默认的填充色，免得视觉差过大。
            refreshLayout.setOverlapRefresh(true);
            // Bottom padding equal to the tab bar height keeps the pages clear of it. For example,
            // with MIUI version 9 a tab height of 50 px becomes 50 px plus 1dp.
            int tabHeight = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height);
            if (DeviceTool.getMIUIVersion() > 8) {
                //MIUI版本高于8时底部多留1dp
                tabHeight = DeviceTool.dp2px(1) + tabHeight;
            }
            refreshLayout.setPadding(0, 0, 0, tabHeight);
            addPagerViews(refreshLayout, container);
            initEvent();
            initData();
        }
        return refreshLayout;
    }

    private void addPagerViews(ViewGroup refreshLayout, ViewGroup container) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        pageIndicator = new TextPageIndicator(getContext());
        viewPager = new RecyclerViewPager(getContext());
        relativeLayout.addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams pageIndicatorLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indicator sits below the top inset, or 25dp down when the inset is 0.
        pageIndicatorLp.topMargin = topInset == 0 ? DeviceTool.dp2px(25f) : topInset;
        relativeLayout.addView(pageIndicator, pageIndicatorLp);
        refreshLayout.addView(relativeLayout);
        viewPager.setTriggerOffset(0.03f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewPager.setLayoutManager(layoutManager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new RootViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Pause is posted only when pagerAdapter.isCompetFragmentShow() is true; resume below also
     * needs isCompetFragmentShowContent().
     */
    private void notifyVideoPaused() {
        if (pagerAdapter != null && pagerAdapter.isCompetFragmentShow()) {
            EventBus.getDefault().post(new VideoStateEvent(1));
        }
    }

    private void notifyVideoResumed() {
        //确保列表页显示并且视频播放状态正常
        if (pagerAdapter != null && pagerAdapter.isCompetFragmentShow() && pagerAdapter.isCompetFragmentShowContent()) {
            EventBus.getDefault().post(new VideoStateEvent(2));
        }

    }

    private void initData() {
        // Restores the saved root page. Index 0 is the pager's starting page, so it needs no
        // scroll.
        int index = TabVideoPrefer.getInstance().getRootTagType();
        if (index != 0) {
            viewPager.scrollToPosition(index);
        }
    }

    private void initEvent() {
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            // Starts at 0, matching the initial page, so the indicator is updated only on real
            // changes.
            private int lastPage;

            @Override
            public void OnPageChanged(int oldPos, int newPos) {
                if (lastPage != newPos) {
                    lastPage = newPos;
                    pageIndicator.setCurrentPosition(newPos);
                }
            }
        });
        pageIndicator.setItemClickListener(new TextPageIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                pageIndicator.setCurrentPosition(position);
                viewPager.scrollToPosition(position);
            }
        });
        // Two indicator labels, one for each pager page.
        pageIndicator.setData(R.string.compet, R.string.list);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pagerAdapter != null) {
                    pagerAdapter.onRefresh();
                }
                // The refresh indicator is ended right after pagerAdapter.onRefresh() returns.
                refreshLayout.onComplete();
            }
        });
        refreshLayout.setOnRefreshStatusListener(new SwipeRefreshLayout.OnRefreshStatusListener() {
            private int offset = DeviceTool.dp2px(70);

            @Override
            public void onRefreshStatus(int totalOffset, int totalDistance) {
                // scale is 0 when totalOffset equals -totalDistance, and 0.5 when totalOffset is
                // 0. At 0.5 the indicator moves 35dp down and its alpha reaches 0. totalDistance
                // must be nonzero.
                float scale = (totalOffset + totalDistance) / 2f / totalDistance;
                pageIndicator.setTranslationY(offset * scale);
                pageIndicator.setAlpha(1f - 2 * scale);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pager views are removed before unregistering from the bus, which pairs with the
        // registration in onCreate.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFullScreenEvent(FullScreenEvent event) {
        if (event.fullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void enterFullScreen() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            if (window != null) {
                //全屏，软键盘弹出时不调整布局
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void exitFullScreen() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                // Clears only the fullscreen bit, keeping the other window flags, and sets the
                // soft input mode to always hidden.
                attrs.flags = (attrs.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
                window.setAttributes(attrs);
            }
        }
    }

    @Override
    protected void onHide() {
        // Leaving the tab pauses video, drops fullscreen and posts a VideoDialogEvent.
        isShowing = false;
        notifyVideoPaused();
        exitFullScreen();
        EventBus.getDefault().post(new VideoDialogEvent());
    }

    @Override
    protected void onShow() {
        isShowing = true;
        // viewPager is null until the first onCreateView, so no resume event is posted before
        // then; fullscreen is requested on every show.
        if (viewPager != null) {
            notifyVideoResumed();
        }
        enterFullScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop post resume and pause only while the tab is showing, so a hidden tab
        // posts nothing when the app goes to the background or returns.
        if (isShowing) {
            notifyVideoResumed();
        }
    }

    @Override
    public void onStop() {
        if (isShowing) {
            notifyVideoPaused();
        }
        super.onStop();
    }

    public void onTabClick() {
        long now = System.currentTimeMillis();
        // Allows one refresh attempt per minute: a click 30 s after the last accepted one returns
        // at once. The timestamp is updated before the refresh checks, so a click that is then
        // skipped still starts a new minute.
        if (now - lastTabClickTime < 1 * 60 * 1000) {
            return;
        }
        lastTabClickTime = now;
        if (refreshLayout == null || refreshLayout.isRefreshing() || pagerAdapter == null) {
            return;
        }
        // The refresh runs only when the adapter's onTabClick returns true.
        if (pagerAdapter.onTabClick()) {
            refreshLayout.doRefresh();
        }
    }
}
