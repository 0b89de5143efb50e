/*
 * Hosts the short-video list by placing a RootListFragment in the content container and forwarding
 * pull-to-refresh to it. On creation it reports a show event and a credit operation through
 * ICreditApi when that API is available. onResume records resumeTime and onPause reads it to
 * report the time spent on the page.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tab.video.R;
import com.dradenix.titlebar.MJTitleBar;

/**
 * 短视频列表Activity
 */
@Router(path = "video/videoRoot")
public class VideoRootActivity extends MJActivity {

    private SwipeRefreshLayout refreshLayout;
    private MJTitleBar titleBar;
    private RootListFragment listFragment;
    private long resumeTime;

    /**
     * Credit operation 17 is reported on each onCreate; skipped when no ICreditApi is available.
     */
    private void reportCredit() {
        ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
        if (null != creditApi) {
            creditApi.opCredit(17);
        }
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.small_video);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is completed right after asking the fragment to refresh,
                // not when its data arrives.
                if (listFragment != null) {
                    listFragment.onRefresh();
                }
                refreshLayout.onComplete();
            }
        });
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.v_pull_to_refresh);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new fragment replaces whatever sits in the container on each onCreate.
        listFragment = new RootListFragment();
        fragmentTransaction.replace(R.id.video_root_content, listFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjvideotab_activity_video_root);
        initView();
        initEvent();
        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_SHOW);
        reportCredit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stay time is pause minus last resume, e.g. resume at 10000 ms and pause at 25000 ms
        // reports 15000; nothing is sent while resumeTime is still 0.
        long pauseTime = System.currentTimeMillis();
        long useTime = pauseTime - resumeTime;
        if (resumeTime != 0 && useTime != 0) {
            //上报页面停留时长
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_DURATION, "", useTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
