/*
 * Hosts an index detail screen with three pages (today, tomorrow, day after) in a ViewPager kept
 * in step with a RadioGroup and an underline indicator. onCreate reads the index type, title,
 * level and sense from the Intent, picks the located or current area, sends show statistics and
 * builds an IndexPagerAdapter. Lifecycle hooks drive the current page's crystal ad and the video
 * player: onPause hides the ad, releases videos and reports stay time, while onResume restarts the
 * timer, re-reports the banner after the first resume and shows the ad again. startTime is shared
 * by showTime and onStop, and both measure from the latest onResume.
 */
package com.dradenix.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;
import com.dradenix.viewpagerindicator.UnderlinePageIndicator;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "index/index")
public class IndexActivity extends MJActivity implements ISwitchFrontAndBack {

    public static final String INDEX_ID = "index_type";
    public static final String INDEX_SENSE = "sense";
    public static final String INDEX_AREA_INFO = "areaInfo";
    private String indexType;
    private String level;
    private String title;
    private ViewPager viewPager;
    private IndexPagerAdapter pagerAdapter;
    /**
     * Makes onResume skip the delayed banner report on the first resume after onCreate.
     */
    private boolean firstResume = true;
    /**
     * Set in each onResume; showTime and onStop subtract it from the current time, so their
     * durations cover the span since the last resume.
     */
    private long startTime;
    private String sense = "";
    /**
     * Holds property1 set to the index type and is sent with every INDEX_VIEW_SHOW event.
     */
    private JSONObject statJson;
    private View divider;
    private UnderlinePageIndicator indicator;
    private RadioGroup radioGroup;
    private AreaInfo areaInfo;

    /**
     * Sends INDEX_VIEW_SHOW with a one-based page number as text, for example "2" for tomorrow,
     * and attaches statJson.
     */
    private void notifyIndexViewShow(String mountCount) {
        EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_VIEW_SHOW, mountCount, statJson);
    }

    /**
     * With isBack true, returns whether JCVideoPlayer consumed the back press; with false, calls
     * goPlayFullVideo and returns false, which is how onResume uses it.
     */
    private boolean handleVideoPlayback(boolean isBack) {
        if (isBack) {
            //播放器是否消费了返回事件
            return JCVideoPlayer.backPress();
        }
        //进入全屏状态
        JCVideoPlayer.goPlayFullVideo();
        return false;
    }

    private void initView() {
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.index_title);
        titleBar.setTitleText(title);
        divider = findViewById(R.id.divider);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // The divider view is handed to every fragment as its stat view.
        pagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), indexType, level, title, sense,divider,areaInfo);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps all three fragments attached, so switching pages
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to pages: today gives 0, tomorrow gives 1, any other id gives 2;
                // the event then reports currId + 1.
                int currId;
                if (checkedId == R.id.today) {
                    currId = 0;
                } else if (checkedId == R.id.tomorrow) {
                    currId = 1;
                } else {
                    currId = 2;
                }
                viewPager.setCurrentItem(currId);
                notifyIndexViewShow(String.valueOf(currId + 1));
            }
        });
        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reverse of the radio mapping: position 0 checks today, 1 checks tomorrow, and
                // anything else checks tomorrow_after, so swiping keeps the buttons in sync.
                int id = R.id.tomorrow_after;
                if (position == 0) {
                    id = R.id.today;
                } else if (position == 1) {
                    id = R.id.tomorrow;
                }
                ((RadioButton) radioGroup.findViewById(id)).setChecked(true);
                if (pagerAdapter != null && viewPager != null){
                    // Any exception from the page-change hook is swallowed so a page switch cannot
                    // crash the screen.
                    try{
                        pagerAdapter.getItem(viewPager.getCurrentItem()).onPageChanged(viewPager.getCurrentItem());
                    }catch (Exception e){
                    }
                }
            }
        });
    }

    /**
     * Puts only the index type, title and level into the Intent. onCreate therefore gets a null
     * sense and, with no source extra, uses the current area.
     */
    public static void start(Context context, String indexType, String level, String title) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra(INDEX_ID, indexType);
        intent.putExtra("title", title);
        intent.putExtra("level", level);
        context.startActivity(intent);
    }


    /**
     * Sends a per-type show event only for index types "20", "28" and "7"; other types send
     * nothing.
     */
    public void StatisticShow() {
        switch (indexType) {
            case "20":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_DRESS_SHOW);
                break;
            case "28":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_FISH_SHOW);
                break;
            case "7":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_FACE_SHOW);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageTag() {
        switch (indexType) {
            case "20":
                return "dress";
            case "28":
                return "fish";
            case "7":
                return "cream";
            default:
                return super.getPageTag();
        }
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the player or from the base back handling are swallowed.
        try {
            //视频全屏时由播放器消费返回事件
            if (handleVideoPlayback(true)){
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for the foreground and background switches handled in
        // onBackToForeground.
        mISwitchFrontAndBack = this;
        setContentView(R.layout.activity_index);
        statJson = new JSONObject();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        indexType = intent.getStringExtra(INDEX_ID);
        title = intent.getStringExtra("title");
        level = intent.getStringExtra("level");
        sense = intent.getStringExtra(INDEX_SENSE);
        String source = intent.getStringExtra("source");
        // A "personal" source uses the located area; any other value, including a missing one,
        // uses the current area.
        if (TextUtils.equals(source, "personal")) {
            areaInfo = MJAreaManager.getLocationArea();
        }else {
            areaInfo = MJAreaManager.getCurrentArea();
        }
        try {
            statJson.put("property1", indexType);
        } catch (JSONException e) {
            MJLogger.e("IndexActivity",e);
        }
        // The first page is always reported as shown on creation, as page "1".
        notifyIndexViewShow("1");
        StatisticShow();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            // Hides the visible page's crystal ad while paused; onResume shows it again.
            pagerAdapter.currentCrystalAdControl(false);
        }
        JCVideoPlayer.releaseAllVideos();
        showTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        final IndexFragment indexFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        // On every resume except the first, the current page's banner is reported after a 500 ms
        // delay posted on the ViewPager.
        if (!firstResume && indexFragment != null) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indexFragment.reportBannerShow();
                }
            }, 500);
        }
        firstResume = false;
        if (pagerAdapter != null) {
            pagerAdapter.currentCrystalAdControl(true);
        }
        // Asks the video player to go full screen on every resume.
        handleVideoPlayback(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the time since the last onResume under the index type; onPause has already sent
        // a per-type time covering the same span.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_TIME, String.valueOf(indexType), System.currentTimeMillis() - startTime);
    }

    @Override
    public void onForeToBackground() {

    }

    @Override
    public void onBackToForeground() {
        // Coming back to the foreground refreshes both the index ad and the article ad of the
        // visible page, once setPrimaryItem has set one.
        if (pagerAdapter != null && pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.updateIndexAd();
            pagerAdapter.currentFragment.updateIndexArtAd();
        }
    }


    /**
     * Reports the time since the last onResume under a per-type event, only for types "20", "28"
     * and "7".
     */
    public void showTime() {  // 指数页面的停留的时间
        long duration = System.currentTimeMillis() - startTime;
        switch (indexType) {
            case "20":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_DRESS_TIME, "", duration);
                break;
            case "28":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_FISH_TIME, "", duration);
                break;
            case "7":
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_FACE_TIME, "", duration);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the pager after a configuration change; the fragments themselves stay in the
        // adapter's list.
        if (pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

}
