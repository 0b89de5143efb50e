/*
 * Shows a full-screen splash ad handed in through the launching intent, and closes itself when the
 * ad ends, is missing, or passes control to a video screen. onCreate sets the window flags, adds a
 * SplashAdView that fills the container, registers this activity as its finish listener and passes
 * it the ad. The session id read from the extras is shared by onCreate and finish, and finish
 * reports the session's end each time it runs. The back key does nothing here, so the ad view's
 * callbacks drive the exit.
 */
package com.dradenix.mjweather;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.activity.SplashVideoTransActivity;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.MeizuTool;

import moji.com.mjweather.R;

public class TableScreenActivity extends MJActivity implements SplashAdView.OnFinishListener {
    private SplashAdView splashAdView;
    private LinearLayout splashContainer;
    /**
     * Stays empty until onCreate reads the extras; if the extras lack the key, Bundle.getString
     * leaves it null.
     */
    private String sessionId = "";

    @Override
    public void finish() {
        super.finish();
        AdStatistics.getInstance().appOver(sessionId);
        // The view is null only if finish runs before onCreate has built it.
        if (splashAdView != null) {
            splashAdView.releaseAdView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "1");

        // super.onCreate and setContentView come after requestWindowFeature, because Android
        // rejects window features once content has been set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_table_screen);
        EventManager.getInstance().notifEvent(
                EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "1");
            MeizuTool.hide(getWindow().getDecorView());
            // ---------------添加广告
            splashContainer = (LinearLayout) findViewById(R.id.ll_splash_view);
            splashAdView = new SplashAdView(this, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            splashContainer.addView(splashAdView, lp);
            splashAdView.setOnFinishListener(this);
            Bundle bundle = null;
            Intent intent = getIntent();
            AdMojiSplash adMojiSplash = null;
            // The assignment inside the condition makes sure getExtras is called only on a
            // non-null intent, and its result is checked before it is used.
            if (null != intent && null != (bundle = intent.getExtras())) {
                sessionId = bundle.getString("ad_splash_session_id");
                adMojiSplash = (AdMojiSplash) bundle.getSerializable("ad_splash");
            }
            // A missing or invalid ad records "no splash ad" and finishes, and finish then also
            // reports appOver for the same session.
            if (adMojiSplash == null || !adMojiSplash.isValid()) {
                AdStatistics.getInstance().noSplashAd(sessionId);
                finish();
            } else {
                // The view is given this activity only when the ad puts a third-party SDK first
                // and also carries a third-party ad to show.
                if (adMojiSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                        && adMojiSplash.adSplashThirdToShow != null) {
                    splashAdView.setActivity(this);
                }
            }
            splashAdView.setDataFromBackground(adMojiSplash);


    }

    /**
     * The transition is set after finish, so it animates this exit, and only when isAlpha is true.
     */
    @Override
    public void onSplashFinish(boolean isAlpha) {
        finish();
        if (isAlpha) {
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        }
    }

    /**
     * A non-null video ad is forwarded to SplashVideoTransActivity with if_show_default false
     * before this screen finishes; a null video just finishes.
     */
    @Override
    public void onSplashVideo(AdSplashVideo adSplashVideo) {
        if (adSplashVideo != null) {
            Intent splashVideoIntent = new Intent(this, SplashVideoTransActivity.class);
            Bundle videoBundle = new Bundle();
            videoBundle.putSerializable("ad_splash", adSplashVideo);
            videoBundle.putBoolean("if_show_default", false);
            splashVideoIntent.putExtras(videoBundle);
            startActivity(splashVideoIntent);
            finish();
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.empty_instead_time_0);
        } else {
            finish();
        }

    }

    /**
     * The empty body swallows the back key during the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected boolean checkPermission() {
        return false;
    }
}
