/*
 * Plays a splash video ad full screen, counts down its display time and then closes, returning
 * result code 99 to the caller. onCreate runs initView, then initEvent, then initData. initView
 * reads the ad from the intent and builds the texture player, initEvent wires the skip button and
 * the tap area, and initData checks the ad, places the overlay views and starts playback. The
 * player reports back through the OnVideoStatListener callbacks. onPrepared records the show and
 * starts a once-a-second Rx interval that posts ticks to countdownHandler. Every exit path ends in
 * finishAd, which runs at most once because of the finished flag.
 */
package com.dradenix.mjad.splash.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.videoplayer.AbsAdVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdSplashVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdTextureVideoPlayer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashVideoActivity extends MJActivity
        implements AbsAdVideoPlayer.OnVideoStatListener {
    // 视频广告结果
    public static final int VIDEO_RESULT_CODE = 99;
    /**
     * Log tag for this activity's debug output.
     */
    private static final String TAG = "SplashVideoActivity";
    // 点击区域
    private int downX = -999;
    /**
     * Touch coordinates captured by the click view's touch listener; -999 means that no event has
     * been recorded yet.
     */
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    /**
     * Set to false on the first accepted tap, so the ad's click action fires at most once per
     * activity.
     */
    private boolean clickEnabled = true;
    /**
     * Display length in milliseconds; onPrepared replaces it with the ad's showTime when that
     * value is zero or more, then divides it by 1000 to get the countdown seconds.
     */
    private int splashDuration = 3000;
    /**
     * Comes from the "if_show_default" extra and defaults to true; it decides whether the default
     * background shows behind the video and how a player start error is handled.
     */
    private boolean showDefault = true;
    /**
     * Ad data deserialized from the "ad_splash" extra. When it is null or has no filePath,
     * initData closes the screen at once.
     */
    private AdSplashVideo adSplashVideo;
    /**
     * Created in initData; it holds the ad info and records shows, clicks and closes.
     */
    private SplashAdControl adControl;
    private ImageView logoImage;
    private ImageView fullStyleLogo;

    // 广告logo
    private LinearLayout adLogoLayout;
    private ImageView adLogoImage;
    private RelativeLayout bottomLayout;
    private ImageView bgImage;
    private RelativeLayout clickView;
    private LinearLayout clickContainer;
    private TextView preStoreText;
    private TextView skipText;
    private RelativeLayout skipLayout;
    /**
     * A MyHandler created in onCreate. It is used only by onError to close the screen after a
     * delay.
     */
    private Handler messageHandler;
    private RelativeLayout videoContainer;

    /**
     * Created in initView as an AdTextureVideoPlayer, with this activity as its status listener.
     */
    private AdSplashVideoPlayer player;
    private boolean videoStarted;
    /**
     * Top inset in pixels, used to push the skip button, the pre-store label and the full-style
     * logo below the status bar or notch.
     */
    private int statusBarHeight;

    public SplashVideoActivity() {
        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                countdownHandler.sendMessageAtFrontOfQueue(message);
            }
        };
    }

    /**
     * Holds the activity through a weak reference, so a delayed message cannot keep a closed
     * activity in memory. Any message it receives skips the splash, whatever its what value.
     */
    private static class MyHandler extends Handler {

        private WeakReference<SplashVideoActivity> activityRef;

        public MyHandler(SplashVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.skipSplash();
            }
        }
    }

    /**
     * Seconds left on the countdown; onPrepared sets it from splashDuration, and each tick lowers
     * it by one.
     */
    int skipCountdown = 3;//总时间

    /**
     * Subscription to the one-second interval. It is disposed before a new one starts and again in
     * finishAd, so the ticks stop once the screen closes.
     */
    Disposable countdownDisposable;//rx倒计时处理

    /**
     * Handles countdown ticks (what == 1) on the thread that built the activity. Example: showTime
     * 5000 gives 5, so the ticks at 0 to 4 s show "5" down to "1", and the tick at 5 s finishes
     * with a show event. A showTime of 2500 gives 2 by integer division, and 0 finishes on the
     * very first tick.
     */
    final Handler countdownHandler = new Handler() {
        // Makes the one-time visibility setup below run only on the first tick.
        private boolean logoHandled;

        public void handleMessage(Message message) {
            if (message.what == 1) {

                // At zero the interval is disposed before finishAd, so no further tick can arrive;
                // finishAd(true) reports the ad as fully shown.
                if (skipCountdown <= 0) {// 倒计时结束
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                        countdownDisposable = null;
                    }
                    finishAd(true);
                    return;
                }

                if (!logoHandled) {
                    logoHandled = true;
                    // The default background is hidden on the first tick only if the video has
                    // started or no default background was requested.
                    if (bgImage != null && (videoStarted || !showDefault)) {
                        bgImage.setVisibility(View.GONE);
                    }
                    if (logoImage != null && adSplashVideo != null) {
                        // Show type 5 hides the regular logo here and shows the full-style logo in
                        // its place below.
                        logoImage.setVisibility(
                                adSplashVideo.splashShowType==5?
                                        View.GONE:
                                        View.VISIBLE);
                    }
                    if (clickContainer != null) {// 显示 点击区域
                        clickContainer.setVisibility(View.VISIBLE);
                    }
                }

                MJLogger.d(TAG, "video show type --" + adSplashVideo.splashShowType + "  showlogo-  " + logoHandled);
                if (logoImage != null && adSplashVideo != null) {
                    fullStyleLogo.setVisibility(adSplashVideo.splashShowType==5? View.VISIBLE:View.GONE);
                }

                // The label reads "<seconds> <text>", taking the ad-sign wording when isShowAdSign
                // is set; the skip button becomes visible on the first tick that has time left.
                if (skipText != null && skipCountdown > 0) {
                    if (adSplashVideo != null && adSplashVideo.isShowAdSign) {
                        skipText.setText(skipCountdown + " " + getResources().getString(R.string.ad_skip_ad_notrim));
                    } else {
                        skipText.setText(skipCountdown + " " + getResources().getString(R.string.ad_skip));
                    }
                    if (skipLayout != null) {
                        skipLayout.setVisibility(View.VISIBLE);
                    }
                }
                skipCountdown--;

            }
        }
    };

    //适配刘海屏
    private void layoutSkipViews() {
        // Posted with zero delay so it runs on a later pass of the main loop, after the views are
        // attached and root window insets can be read.
        getWindow().getDecorView().postDelayed(() -> {
            // On API 23 and up, the height comes from the window insets so that notches are
            // counted; older versions use the plain status bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarHeight = DeviceTool
                        .getMaxStatusHeight(videoContainer.getRootView().getRootWindowInsets());
            } else {
                statusBarHeight = DeviceTool.getStatusBarHeight();
            }
            RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) skipLayout
                    .getLayoutParams();

            skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // Puts the skip button in the top-right corner, 10 dp below the status bar height and
            // 10 dp from the right edge.
            skipParams.setMargins(0, statusBarHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(10), 0);
            skipLayout.setLayoutParams(skipParams);

            if (adSplashVideo != null) {
                // For show type 5, the pre-store label sits to the left of the skip button,
                // because the top-left corner holds the full-style logo; other types put the label
                // at the top left.
                if (adSplashVideo.splashShowType == 5) {
                    RelativeLayout.LayoutParams storeParams = new RelativeLayout.LayoutParams(
                            -2,
                            -2);
                    storeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    storeParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_layout_skip);
                    storeParams
                            .setMargins(0, statusBarHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(10),
                                    0);
                    preStoreText.setLayoutParams(storeParams);
                } else {
                    RelativeLayout.LayoutParams storeParams = new RelativeLayout.LayoutParams(
                            -2,
                            -2);
                    storeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    storeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    storeParams
                            .setMargins(DeviceTool.dp2px(10), statusBarHeight + DeviceTool.dp2px(10),
                                    0,
                                    0);
                    preStoreText.setLayoutParams(storeParams);
                }
                preStoreText.setVisibility(View.VISIBLE);
            }

            // The full-style logo gets a fixed 124x22 dp box in the top-left corner, at the same
            // top offset as the skip button.
            RelativeLayout.LayoutParams fullStyleLogoParams = new RelativeLayout.LayoutParams(
                    DeviceTool.dp2px(124F),
                    DeviceTool.dp2px(22F));
            fullStyleLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            fullStyleLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fullStyleLogoParams
                    .setMargins(DeviceTool.dp2px(10), statusBarHeight + DeviceTool.dp2px(10), 0, 0);
            fullStyleLogo.setLayoutParams(fullStyleLogoParams);
        }, 0);
    }

    /**
     * Set by the first finishAd call; later calls from the timer, player callbacks or taps return
     * right away.
     */
    private boolean finished;

    /**
     * 跳过页面
     */
    private void skipSplash() {
        // Passes false, so a skipped, failed or natively opened ad sends no show event.
        finishAd(false);
    }

    /**
     * Runs the shared shutdown once. It stops the timer and the player, clears the background
     * bitmap, sends the show event if needSendShow is true, sets the result code and finishes with
     * a fade-out animation.
     */
    private void finishAd(boolean needSendShow) {
        if (finished) {
            return;
        }

        finished = true;

        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }

        if (player != null) {
            player.stop();
        }

        if (bgImage != null) {
            bgImage.setImageBitmap(null);
        }

        if (needSendShow && adSplashVideo != null) {
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_FORAPPLE, String.valueOf(adSplashVideo.id));
        }

        setResult(VIDEO_RESULT_CODE);
        finish();
        overridePendingTransition(R.anim.empty_instead, R.anim.ad_activity_alpha_out);
    }


    /**
     * 广告展示 计数
     */
    private void countSplashShow(MojiAdPreference mojiAdPreference) {
        // The need-stat flag is cleared before the count goes up, so repeated calls add only one
        // until the flag is set again elsewhere.
        if (mojiAdPreference.isNeedStatSplashCount()) {
            mojiAdPreference.saveNeedStatSplashCount(false);
            int count = mojiAdPreference.getSplashShowCount();
            count++;
            mojiAdPreference.saveSplashShowCount(count);
            MJLogger.i(TAG, "sea splash 轮播-SplashVideoActivity-当前展示个数" + count);
        }
    }


    private void initData() {
        // Without an ad or a video file path nothing can play, so the screen closes before any
        // view is set up.
        if (adSplashVideo == null || TextUtils.isEmpty(adSplashVideo.filePath)) {
            skipSplash();
            return;
        }

        layoutSkipViews();
        skipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(4), DeviceTool.dp2px(15),
                DeviceTool.dp2px(4));
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DeviceTool.getDeminVal(R.dimen.mj_ad_live_tag_height));

        // adControl must exist before applyClickArea and before the player starts, because
        // onPrepared and the click handlers check it.
        adControl = new SplashAdControl(this);
        adControl.setAdInfo(adSplashVideo);

        applyClickArea();

        // The advertiser logo shows only when isShowLogo is 1 and a non-empty image URL loads. It
        // is resized to 10 dp square, moved to the bottom right for show type 5, and hidden on
        // load error.
        if (adSplashVideo.isShowLogo == 1 && adSplashVideo.logo != null) {
            if (!TextUtils.isEmpty(adSplashVideo.logo.imageUrl)) {
                Picasso.get()
                        .load(adSplashVideo.logo.imageUrl)
                        .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                        .into(adLogoImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (adSplashVideo != null && adSplashVideo.splashShowType == 5) {
                                    RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(
                                            -2, -2);
                                    layoutParmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    layoutParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    adLogoLayout.setLayoutParams(layoutParmas);
                                }
                                adLogoLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                adLogoLayout.setVisibility(View.GONE);
                            }
                        });
            } else {
                adLogoLayout.setVisibility(View.GONE);
            }
        } else {
            adLogoLayout.setVisibility(View.GONE);
        }

        // Playback starts last; from here on, the listener callbacks drive the countdown or shut
        // the screen down.
        if (player != null) {
            player.setShowDefault(showDefault);
            player.startPlay(adSplashVideo);
        } else {
            skipSplash();
        }
    }

    private void initEvent() {
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip counts as a close for adControl before the screen is dismissed.
                if (adControl != null) {
                    adControl.recordClose();
                }
                skipSplash();
            }
        });
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only records coordinates and returns false, so the event still reaches the click
                // listener that follows.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        break;
                }
                return false;
            }
        });
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only once, and only when the ad has a click URL and a controller.
                if (clickEnabled && adSplashVideo != null && !TextUtils
                        .isEmpty(adSplashVideo.clickUrl) && adControl != null) {
                    clickEnabled = false;
                    AdSplashVideo adSplashVideo = adControl.getAdInfo();
                    // With addCoordinate 1, the press and release points and the view size are
                    // stored on the ad info. If no release was captured, the press point stands in
                    // for it; for example, a press at (120, 300) with no release stores up as
                    // (120, 300).
                    if (adControl.getAdInfo().addCoordinate == 1) {
                        int viewWidth = v.getWidth();
                        int viewHeight = v.getHeight();
                        if (upX == -999 && downX != upX) {
                            upX = downX;
                        }
                        if (upY == -999 && downY != upY) {
                            upY = downY;
                        }
                        adSplashVideo.up_x = upX;
                        adSplashVideo.up_y = upY;
                        adSplashVideo.down_x = downX;
                        adSplashVideo.down_y = downY;
                        adSplashVideo.adViewHeight = viewHeight;
                        adSplashVideo.viewWidth = viewWidth;
                        adControl.setAdInfo(adSplashVideo);
                    }
                    adControl.setClick(v);
                    // Native open types close the splash after the click; other types leave it
                    // open while the click target is shown, with a slide-in transition.
                    if (adSplashVideo != null) {
                        MojiAdOpenType type = adSplashVideo.openType;
                        if (type != null && type == MojiAdOpenType.OPEN_NATIVE) {
                            skipSplash();
                        }
                    }
                    overridePendingTransition(R.anim.activity_open_right_in,
                            R.anim.activity_open_right_out);
                }
            }
        });
    }

    private void initView() {
        videoContainer = findViewById(R.id.rl_video);
        skipText = findViewById(R.id.tv_splash_skip);
        clickContainer = findViewById(R.id.ll_click_container);
        skipLayout = findViewById(R.id.rl_layout_skip);
        bgImage = findViewById(R.id.imageView_bg);
        clickView = findViewById(R.id.click_view);
        bottomLayout = findViewById(R.id.layout_bottom);
        logoImage = findViewById(R.id.iv_splash_logo);
        fullStyleLogo=findViewById(R.id.iv_splash_full_style_moji_logo);
        adLogoLayout = findViewById(R.id.ll_ad_logo);
        adLogoImage = findViewById(R.id.iv_ad_logo);
        preStoreText = findViewById(R.id.tv_wifi_pre_store);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both extras are optional; a missing bundle keeps adSplashVideo null and
                // showDefault true, so initData skips at once.
                adSplashVideo = (AdSplashVideo) bundle.getSerializable(
                        "ad_splash");
                showDefault = bundle.getBoolean("if_show_default", true);
            }
        }
        if (showDefault) {
            bgImage.setImageResource(R.drawable.splash_layers);
            bgImage.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.GONE);
        }
        // Sets hardware acceleration on the window, as the texture-based player needs.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        videoStarted = false;
        // The player's view fills videoContainer; onReadyStart makes the container visible.
        player = new AdTextureVideoPlayer(this);
        player.setOnVideoStatListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoContainer.addView(player.getView(), layoutParams);
    }

    // 开屏广告轮播 新增添加id 逻辑
    private void recordShownAdId(long splashId) {
        // Marks an ad id as shown. It bumps the show count, saves the id as the last shown, and
        // appends it once to both today's list and the all-time list, creating either list when
        // none is stored.
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        countSplashShow(mojiAdPreference);
        mojiAdPreference.saveSplashAdShowLastId(splashId);
        List<Long> todayIdList = mojiAdPreference.getTodaySplashAdIds();
        List<Long> totalIdList = mojiAdPreference.getShowedSplashAdIds();
        if (todayIdList != null && !todayIdList.contains(splashId)) {
            todayIdList.add(splashId);
            mojiAdPreference.saveTodaySplashAdIds(todayIdList);
        } else if (todayIdList == null) {
            todayIdList = new ArrayList<>();
            todayIdList.add(splashId);
            mojiAdPreference.saveTodaySplashAdIds(todayIdList);
        }
        if (totalIdList != null && !totalIdList.contains(splashId)) {
            totalIdList.add(splashId);
            mojiAdPreference.saveShowedSplashAdIds(totalIdList);
        } else if (totalIdList == null) {
            totalIdList = new ArrayList<>();
            totalIdList.add(splashId);
            mojiAdPreference.saveShowedSplashAdIds(totalIdList);
        }
        MJLogger.i("SplashViewCreater",
                "sea splash 轮播-SplashViewCreater-今天展示的ID：" + splashId + "--" + mojiAdPreference
                        .getTodaySplashAdIds() + "--" + mojiAdPreference.getShowedSplashAdIds());
    }

    private void applyClickArea() {
        if (adSplashVideo != null) {
            int widthPercent = adSplashVideo.clickArea;
            MJLogger.d("sea", "sea splash mSplashPercent:" + widthPercent);
            // Splits the vertical space by weight: clickArea 70 gives the tap view weight 70 and
            // the bottom layout weight 30. Values outside 1 to 100 leave the layout file's sizes
            // in place.
            if (widthPercent > 0 && widthPercent <= 100) {
                clickView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                0, widthPercent));

                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0, 100 - widthPercent));
            }
        }
    }

    @Override
    public void onCompletion() {
        // A video that plays to the end counts as a full show.
        finishAd(true);
    }

    @Override
    public void onReadyStart() {
        if (videoContainer != null) {
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataError() {
        skipSplash();
    }

    @Override
    public void onError(boolean isStartPlayerError) {
        // A start failure with the default background closes through messageHandler after 500 ms;
        // every other error closes at once.
        if (isStartPlayerError && showDefault) {
            messageHandler.sendEmptyMessageDelayed(1, 500);
        } else {
            skipSplash();
        }
    }

    @Override
    public void onPrepared() {
        // Hides the default background when the video is ready, unless it has already started.
        if (bgImage != null && !videoStarted && showDefault) {
            bgImage.setVisibility(View.GONE);
        }

        if (adSplashVideo != null && adSplashVideo.showTime >= 0) {
            this.splashDuration = adSplashVideo.showTime;
        }

        MJLogger.d("SplashViewCreater", "SplashViewCreater--splash" + "--showtime:" + splashDuration);

        // Stats and the show record run on each prepare, before the countdown begins.
        if (adSplashVideo != null) {
            recordShownAdId(adSplashVideo.id);
        }

        if (adControl != null) {
            adControl.recordShow();
            boolean mIsVip = AccountProvider.getInstance().getIsVip();
            // The splash-show event is sent for non-VIP accounts only.
            if (!mIsVip) {
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "0");
            }
        }

        skipCountdown = splashDuration / 1000;

        // Disposing any earlier interval means a second prepare restarts the countdown instead of
        // running two timers.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }

        // The interval emits at 0 s and then every second on an Rx worker thread. Each value posts
        // a tick to the front of countdownHandler's queue, so the label update runs on the
        // handler's thread ahead of other pending messages.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        Message message = new Message();
                        message.what = 1;
                        countdownHandler.sendMessageAtFrontOfQueue(message);
                        return aLong;
                    }
                }).subscribe(System.out::println);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen system UI flags are set before the content view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // 设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        setContentView(R.layout.activity_splash_video);

        // messageHandler must exist before initData starts the player, because onError may use it.
        messageHandler = new MyHandler(this);

        // The order matters: initView fills the view fields and adSplashVideo, which initEvent and
        // initData both read.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onBackPressed() {
    }
}
