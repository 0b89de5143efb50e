/*
 * Builds and drives the app's splash-ad screen: it inflates the layout, picks which ad to show
 * from an AdMojiSplash, renders it and ends the splash through a single finish callback.
 * showSplash (or fillData) routes a third-party SDK ad to one of several SDK branches, otherwise
 * to showMojiSplash. showMojiSplash dispatches on splashShowType to the shake, full-image or
 * half-screen renderers. Each renderer ends in a countdown thread that posts ticks to
 * clickHandler, which updates the skip text and calls finishSplash at zero. createView must run
 * before showSplash, because the show paths use the views bound in setUpView. finishSplash runs
 * the listener at most once, whether the end comes from a skip, a click, a load failure or the
 * timer.
 */
package com.dradenix.mjad.splash.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.SensorManagerHelper;
import com.dradenix.mjad.splash.bid.SplashSDKDownloadControl;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.control.SplashSmallGdtAdControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.SplashAdShadowLayer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashViewCreater extends AbsAdViewCreater<AdMojiSplash> implements SplashSDKDownloadControl.IFinishCallBack {
    public static final String IF_SHOW_DEFAULT = "if_show_default";
    public static final String AD_SPLASH = "ad_splash";
    /**
     * Root view inflated by createView; also used as the context source for SplashAdControl and
     * hidden when a video splash is handed off.
     */
    private View view;
    private OnFinishListener finishListener;
    private OnViewShowListener viewShowListener;
    private Activity activity;
    /**
     * Touch coordinates start at -999, which the click handlers treat as "no such event recorded
     * yet".
     */
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    private RelativeLayout layoutSkip;
    private TextView tvGdtSkip;
    private RelativeLayout layoutBottom;
    private RelativeLayout rlGdtFullSplash;
    private TextView tvSplashSkip;
    private TextView tvSmallGdtTitle;
    /**
     * May stay null: the lookup in setUpView swallows exceptions, and showSplashAdView guards its
     * star-bar calls the same way.
     */
    private StarBar starBar;
    private ViewGroup gdtSplashContainer;//渲染容器
    /**
     * Top inset in pixels (status bar or cutout height), measured 100 ms after setUpView; every
     * top-anchored bar is pushed down by it plus 10 dp.
     */
    private int safeInsetsTop;
    private SensorManagerHelper sensorHelper;
    // 摇一摇
    private RelativeLayout llShake;
    private RelativeLayout rlShakeLogo;
    private ImageView ivShakeLogo;
    private ImageView ivShake1;
    private ImageView ivShake2;
    private RelativeLayout rlGdtSkip;
    private ImageView ivSplashLogo;
    private ImageView ivSplashFullStyleLogo;
    private LinearLayout llAdLogo;
    private ImageView ivAdLogo;
    private LinearLayout llHalfAdLogo;
    private ImageView ivHalfAdLogo;

    private RelativeLayout clickView;
    /**
     * Default display time in milliseconds, used for the half-screen countdown and as showTime
     * until an image ad supplies its own.
     */
    private int showDuration = 3 * 1000;
    /**
     * Milliseconds the current image ad stays up; showSplashViews turns it into whole countdown
     * seconds.
     */
    private long showTime;
    /**
     * When true the bundled default background is shown behind the ad while it loads; set by the
     * host before createView.
     */
    private boolean showDefault = true;
    private int bgImageIndex;//记录背景图的位置，随机算的
    private ImageView ivBg;
    private AdSplash currentSplash;
    private AdSplashThird thirdSplash;
    private LinearLayout llClickView;
    /**
     * One-shot gate for ad clicks: the first handled click clears it so a second tap cannot fire
     * another click report.
     */
    private boolean canClick = true;
    /**
     * Last countdown value the ticker thread posted; the thread only posts again once the handler
     * has moved countdown past this value.
     */
    private volatile int lastTickSecond = 0;
    /**
     * Seconds left on the skip label; written by the UI-thread handler and read by the ticker
     * thread, hence volatile.
     */
    volatile int countdown = 3;
    private LinearLayout llClickContainer;
    private AdPressImageView ivSmallGdtClick;
    private ImageView ivSmallGdtSplash;
    private SplashAdControl adControl;
    private SplashSmallGdtAdControl smallGdtControl;
    /**
     * Set by the first finishSplash call so later calls from timers, clicks or failures do
     * nothing.
     */
    private boolean finished;
    /**
     * Ad-sign flag copied from a half-screen splash once it has loaded; updateSkipText reads it
     * when adShowType is 4.
     */
    private boolean showAdSign = false;
    /**
     * Copied from the SDK or fallback splash's splashShowType in showSplash; updateSkipText uses
     * it to choose where the ad-sign flag comes from.
     */
    private int adShowType = 3;
    private SplashAdShadowLayer shadowLayer;

    /**
     * Receives the once-a-second ticks from the countdown threads, on the thread that created this
     * object. Each tick shows the current number and then decrements it; a tick that finds zero or
     * less ends the splash. With countdown at 3, the labels read 3, 2 and 1, and the fourth tick
     * finishes.
     */
    final Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countdown <= 0) {
                        //如果时间到了0，广告盘尼结束
                        finishSplash(false);
                        // The decrement after finishing drives countdown below zero, which is what
                        // ends the ticker thread's while loop.
                        countdown--;
                    } else {
                        updateSkipText();//先更新text，再减一
                        countdown--;
                    }
                    break;
            }
        }
    };

    public SplashViewCreater(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIfShowDefault(boolean z) {
        this.showDefault = z;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void setUpView(View view) {
        // Every view the show paths touch is bound here; the casts must match layout_splash_ad or
        // the inflate-time lookup throws.
        this.rlGdtSkip = (RelativeLayout) view.findViewById(R.id.rl_gdt_skip);
        this.tvGdtSkip = (TextView) view.findViewById(R.id.tv_gdt_skip);
        this.tvSplashSkip = (TextView) view.findViewById(R.id.tv_splash_skip);
        this.rlGdtFullSplash = (RelativeLayout) view.findViewById(R.id.rl_gdt_full_splash);
        this.tvSmallGdtTitle = (TextView) view.findViewById(R.id.tv_small_gdt_title);
        this.ivSmallGdtClick = (AdPressImageView) view.findViewById(R.id.iv_small_gdt_click);
        this.rlGdtSmallSplash = (RelativeLayout) view.findViewById(R.id.rl_gdt_small_splash);
        try {
            this.starBar = (StarBar) view.findViewById(R.id.starBar);
        } catch (Exception e) {

        }
        this.ivSmallGdtSplash = (ImageView) view.findViewById(R.id.iv_small_gdt_splash);
        this.llClickContainer = (LinearLayout) view.findViewById(R.id.ll_click_container);
        this.layoutSkip = (RelativeLayout) view.findViewById(R.id.rl_layout_skip);
        this.gdtSplashContainer = (ViewGroup) view.findViewById(R.id.rl_gdt_splash);
        this.ivBg = (ImageView) view.findViewById(R.id.imageView_bg);
        this.ivShake1 = (ImageView) view.findViewById(R.id.iv_shake_1);
        this.ivShake2 = (ImageView) view.findViewById(R.id.iv_shake_2);
        this.llShake = (RelativeLayout) view.findViewById(R.id.ll_shake);
        this.rlShakeLogo = (RelativeLayout) view.findViewById(R.id.rl_shake_logo);
        this.ivShakeLogo = (ImageView) view.findViewById(R.id.iv_shake_logo);
        this.clickView = (RelativeLayout) view.findViewById(R.id.click_view);
        this.layoutBottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        this.ivSplashLogo = (ImageView) view.findViewById(R.id.iv_splash_logo);
        this.ivSplashFullStyleLogo = (ImageView) view.findViewById(R.id.iv_splash_full_style_moji_logo);
        this.llAdLogo = (LinearLayout) view.findViewById(R.id.ll_ad_logo);
        this.ivAdLogo = (ImageView) view.findViewById(R.id.iv_ad_logo);
        this.llHalfAdLogo = (LinearLayout) view.findViewById(R.id.ll_half_ad_logo);
        this.ivHalfAdLogo = (ImageView) view.findViewById(R.id.iv_half_ad_logo);
        this.shadowLayer = (SplashAdShadowLayer) view.findViewById(R.id.ad_shadow_layer);
        this.llClickView = (LinearLayout) view.findViewById(R.id.ll_click_view);

        // Runs 100 ms later, once the view has been laid out and attached, so the root window
        // insets can be read. The skip bars and the two logos are then anchored top-left or
        // top-right, 10 dp below the inset.
        view.postDelayed(() -> {
            // 根据异形屏，适配 ContentView 与 SkipBar 的排版
            if (Build.VERSION.SDK_INT >= 23) {
                safeInsetsTop = DeviceTool.getMaxStatusHeight(view.getRootView().getRootWindowInsets());
            } else {
                safeInsetsTop = DeviceTool.getStatusBarHeight();
            }
            MJLogger.d("SplashViewCreater", "mSafeInsetsTop: " + safeInsetsTop);
            RelativeLayout.LayoutParams skipBarLp = (RelativeLayout.LayoutParams) rlGdtSkip.getLayoutParams();
            skipBarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipBarLp.setMargins(0, safeInsetsTop + DeviceTool.dp2px(10), DeviceTool.dp2px(10), 0);
            // Posted so the skip bar's new margins have been laid out before its on-screen
            // rectangle is measured for the shadow layer.
            view.post(() -> {
                rlGdtSkip.setLayoutParams(skipBarLp);
                Rect rect = new Rect();
                rlGdtSkip.getGlobalVisibleRect(rect);
                shadowLayer.setSkipRect(rect);
            });

            RelativeLayout.LayoutParams skipRl = (RelativeLayout.LayoutParams) layoutSkip.getLayoutParams();
            skipRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipRl.setMargins(0, safeInsetsTop + DeviceTool.dp2px(10), DeviceTool.dp2px(10), 0);
            layoutSkip.setLayoutParams(skipRl);

            //广告标识 左上角
            RelativeLayout.LayoutParams adLogoRl = (RelativeLayout.LayoutParams) llAdLogo.getLayoutParams();
            adLogoRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adLogoRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adLogoRl.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(10), 0, 0);
            llAdLogo.setLayoutParams(adLogoRl);

            //开屏全屏样式logo(左上角)
            RelativeLayout.LayoutParams mojiLayout = new RelativeLayout.LayoutParams(DeviceTool.dp2px(124), DeviceTool.dp2px(22));
            mojiLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mojiLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mojiLayout.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(10), 0, 0);
            ivSplashFullStyleLogo.setLayoutParams(mojiLayout);
        }, 100);
        // Resets showTime to the 3-second default; an image ad overwrites it in showMojiSplash.
        showTime = showDuration;

        if (this.showDefault) {
            this.ivBg.setImageResource(R.drawable.splash_layers);
            this.ivBg.setVisibility(View.VISIBLE);
        } else {
            this.ivBg.setVisibility(View.GONE);
        }
    }

    public void setViewShowListener(OnViewShowListener listener) {
        this.viewShowListener = listener;
    }

    /**
     * Slides the view up from the x58 dimension offset to its resting place over 500 ms, making it
     * visible as the animation starts. If the shade preference is anything but 0, the view is
     * hidden and no animation runs, matching the shadow-layer visibility chosen in showSplash.
     */
    private void startSlideAnimation(final View view) {
        if (new ProcessPrefer().getAdSplashShadeStatus() != 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{DeviceTool.getDeminVal(R.dimen.x58), 0.0f});
        mAnimator.setDuration(500L);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }
        });
        mAnimator.start();
    }

    /**
     * Entry point for a loaded ad. The stat flag is passed on to showMojiSplash, where it decides
     * whether show or no-show statistics are sent. With AD_THIRD_SDK_PRIORITY, each SDK branch
     * runs only when that SDK's ad reports hasSDKAdReady. An SDK ad that is not ready falls back
     * to mojiSpalsh, and the splash finishes when that is also null. Without priority, mojiSpalsh
     * is shown directly.
     */
    public void showSplash(AdMojiSplash ad, boolean stat) {
        // Logs whether ad is present and valid, before the null check below.
        MJLogger.d("wptsplashbid", "showSplash 000   " + (ad != null) + "    " + (ad != null && ad.isValid()));
        ProcessPrefer processPrefer = new ProcessPrefer();
        // The shadow layer is shown only when the shade preference is 0; the same test decides in
        // startSlideAnimation whether the tip slides in.
        shadowLayer.setVisibility(processPrefer.getAdSplashShadeStatus() == 0 ? View.VISIBLE : View.GONE);
        if (ad == null || !ad.isValid()) {
            finishSplash(false);
            return;
        }
        if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && mContext != null) {
            // The third-party show type wins over the fallback splash's show type; if both are
            // null, adShowType keeps its previous value.
            if (ad.adSplashThirdToShow != null) {
                adShowType = ad.adSplashThirdToShow.splashShowType;
            } else if (ad.mojiSpalsh != null) {
                adShowType = ad.mojiSpalsh.splashShowType;
            }
            if (ad.isSmallThirdGdtAd(ad.adSplashThirdToShow) && ad.adSplashThirdToShow.hasSDKAdReady) {
                //广点通半屏样式
                MJLogger.d("wptsplashbid", "showSplash  广点通半屏样式 ");
                // The small style needs the SDK ad object itself; without it, the ready flag alone
                // falls through to the fallback splash.
                if (ad.adSplashThirdToShow.tencentAd != null) {//渲染广点通广告
                    this.showSmallGdt(ad.adSplashThirdToShow);
                } else {
                    if (ad.mojiSpalsh != null) {
                        if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            MJLogger.d("wptsplashbid", "sdk展示失败，展示补量的广告 " + ad.mojiSpalsh.id);
                        }
                        MJLogger.d("wptsplashbid", "kai--splash--gdt failed-ready show nimbo ad");
                        //切换默认广告
                        this.showMojiSplash(ad.mojiSpalsh, stat);
                    } else {
                        finishSplash(false);
                    }
                }
            } else if (ad.isThirdGdtFullScreenAd(ad.adSplashThirdToShow) && ad.adSplashThirdToShow.hasSDKAdReady) {
                MJLogger.d("wptsplashbid", "showSplash  广点通全屏样式 ");
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_SHOW, String.valueOf(ad.adSplashThirdToShow.id));
                //广点通广告,和默认背景页面，不能一起显示
                this.ivBg.setImageDrawable(null);
                this.ivBg.setVisibility(View.GONE);
                this.llAdLogo.setVisibility(View.GONE);
                this.ivSplashLogo.setVisibility(View.VISIBLE);
                //展示渲染页面
                this.rlGdtFullSplash.setVisibility(View.VISIBLE);
                this.llClickContainer.setVisibility(View.GONE);
                this.layoutSkip.setVisibility(View.GONE);
                if (tvGdtSkip != null) tvGdtSkip.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(4), DeviceTool.dp2px(15), DeviceTool.dp2px(4));

                //记录展示广告
                recordShowedAd(ad.adSplashThirdToShow.id);
                //通知父界面，开屏准备完毕
                if (this.viewShowListener != null) this.viewShowListener.onSplashVisible();

                reportAdSwitch();
            } else if (ad.isThirdTouTiaoFullScreenAd(ad.adSplashThirdToShow) && ad.adSplashThirdToShow.hasSDKAdReady) {
                MJLogger.d("wptsplashbid", "showSplash  头条半屏样式 ");
                //头条全屏也用gdt样式进行展示
                this.rlGdtSkip.setVisibility(View.GONE);
                this.ivBg.setImageDrawable(null);
                this.ivBg.setVisibility(View.GONE);
                this.llAdLogo.setVisibility(View.GONE);
                this.ivSplashLogo.setVisibility(View.VISIBLE);
                //展示渲染页面
                this.rlGdtFullSplash.setVisibility(View.VISIBLE);
                this.llClickContainer.setVisibility(View.GONE);
                this.layoutSkip.setVisibility(View.GONE);
                tvGdtSkip.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                //记录展示广告
                this.recordShowedAd(ad.adSplashThirdToShow.id);
                //通知父界面，开屏准备完毕
                if (this.viewShowListener != null) {
                    this.viewShowListener.onSplashVisible();
                }
                reportAdSwitch();
            } else if (ad.isThirdXiaomiScreenAd(ad.adSplashThirdToShow) && ad.adSplashThirdToShow.hasSDKAdReady) {
                MJLogger.d("wptsplashbid", "小米SDK 开屏样式 " + ad.adSplashThirdToShow.id);
                // The ad is only counted and the splash is finished at once; nothing is drawn
                // here.
                reportAdSwitch();
                finishSplash(false);
            } else {
                if (ad != null && ad.mojiSpalsh != null) {
                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        MJLogger.d("wptsplashbid", "sdk展示失败，展示补量的广告 " + ad.mojiSpalsh.id);
                    }
                    //切换默认广告
                    this.showMojiSplash(ad.mojiSpalsh, stat);
                } else {
                    finishSplash(false);
                }
            }
        } else {
            MJLogger.d("wptsplashbid", "kai--splash--ready show nimbo ad");
            this.showMojiSplash(ad.mojiSpalsh, stat);
        }
    }

    /**
     * Callback from SplashSDKDownloadControl. It passes canClick as the click flag, and canClick
     * stays true unless one of the click branches in setClickListeners has cleared it.
     */
    @Override
    public void onFinish(boolean isFinish) {
        finishSplash(this.canClick);
    }

    @Override
    public void fillData(AdMojiSplash adData, String cityId) {
        MJLogger.v("wptsplashbid", "   通过抽象filldata方法给开屏广告设置展示数据   ");
        showSplash(adData, false);
    }

    @Override
    public void update(AdMojiSplash data, String cityId) {

    }

    /**
     * Must be called before showSplash or fillData: it inflates the layout, binds every view field
     * and installs the click and touch handlers in that order.
     */
    @Override
    public View createView(AdMojiSplash adData, String cityId) {
        this.view = getView(R.layout.layout_splash_ad);
        setUpView(this.view);
        setClickListeners();
        return this.view;
    }

    /**
     * Counts at most one show per set flag: the flag is cleared before the increment, so repeated
     * recordShowedAd calls add nothing until the flag is set again. With a stored count of 4 and
     * the flag set, the count becomes 5 and the flag false.
     */
    private void countSplashShow(MojiAdPreference pf) {
        if (pf.isNeedStatSplashCount()) {
            pf.saveNeedStatSplashCount(false);
            int haveShowCount = pf.getSplashShowCount() + 1;
            pf.saveSplashShowCount(haveShowCount);
            MJLogger.i("SplashViewCreater", "kai splash 轮播-SplashViewCreater-当前展示个数" + haveShowCount);
        }
    }

    /**
     * Stores the show in preferences: the show count, the last shown id, and the id appended to
     * today's list and to the all-time list. Each list gets the id only if absent, and a missing
     * list is created holding just this id, so showing ad 42 twice leaves one entry of 42 in each.
     */
    private void recordShowedAd(long adId) {
        MojiAdPreference pf = new MojiAdPreference();

        //记录展示数量
        countSplashShow(pf);
        pf.saveSplashAdShowLastId(adId);

        //记录今天已展示的Id
        List<Long> ids = pf.getTodaySplashAdIds();

        List<Long> allIds = pf.getShowedSplashAdIds();

        if (ids != null && !ids.contains(adId)) {
            ids.add(adId);
            pf.saveTodaySplashAdIds(ids);
        } else if (ids == null) {
            List<Long> nlist = new ArrayList<>();
            nlist.add(adId);
            pf.saveTodaySplashAdIds(nlist);
        }

        if (allIds != null && !allIds.contains(adId)) {
            allIds.add(adId);
            pf.saveShowedSplashAdIds(allIds);
        } else if (allIds == null) {
            List<Long> nlist = new ArrayList<>();
            nlist.add(adId);
            pf.saveShowedSplashAdIds(nlist);
        }
        MJLogger.i("SplashViewCreater", "kai splash 轮播-SplashViewCreater-今天展示的ID：" + adId + "--" + pf.getTodaySplashAdIds() + "--" + pf.getShowedSplashAdIds());
    }

    /**
     * Stops the shake sensor on every call, then lets only the first call reach the listener. The
     * listener is dropped after use so it is never notified twice.
     */
    private void finishSplash(boolean isClick) {
        MJLogger.d("wptsplashbid", "showSplash isClick-" + isClick + "     inFinish--" + finished);
        if (sensorHelper != null) sensorHelper.stop();
        if (finished) {
            return;
        }
        finished = true;
        if (finishListener != null) {
            finishListener.onSplashFinish(isClick);
            finishListener = null;
        }
    }

    /**
     * Drops the background bitmap reference from the image view; it does not touch the bitmap held
     * in currentSplash.
     */
    public void releaseAdView() {
        if (ivBg != null) {
            ivBg.setImageBitmap(null);
        }
    }

    private void setClickListeners() {

        // Skip records a close on whichever control exists, preferring the own-ad control, and
        // always finishes as a non-click.
        this.layoutSkip.setOnClickListener(v -> {
            if (adControl != null) {
                adControl.recordClose();
            } else if (smallGdtControl != null) {
                smallGdtControl.recordClose();
            }
            finishSplash(false);
        });

        // Both touch listeners only record coordinates and return false, so the touch still
        // reaches the view's click handling.
        this.clickView.setOnTouchListener((v, event) -> {
            recordTouchPosition(v, event);
            return false;
        });
        this.gdtSplashContainer.setOnTouchListener((v, event) -> {
            recordTouchPosition(v, event);
            return false;
        });

        this.clickView.setOnClickListener(v -> {
            // Own-ad click: needs a current splash with a click URL and its control, and is
            // allowed only once through canClick.
            if (canClick && currentSplash != null && !TextUtils.isEmpty(currentSplash.clickUrl) && adControl != null) {
                canClick = false;
                if (currentSplash.splashShowType == 4) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgImageIndex));
                }
                AdSplashVideo adInfo = adControl.getAdInfo();
                // When the ad asks for coordinates, a missing up point falls back to the down
                // point. A tap recorded down at (120, 340) with no up event reports up as (120,
                // 340); with no touch at all both stay -999. The view's size is sent with them.
                if (adInfo != null && adInfo.addCoordinate == 1) {
                    int vHeight = v.getHeight();
                    int vWidth = v.getWidth();
                    if (upX == -999) {
                        upX = upX != downX ? downX : upX;
                    }
                    if (upY == -999) {
                        upY = upY != downY ? downY : upY;
                    }
                    adInfo.up_x = upX;
                    adInfo.up_y = upY;
                    adInfo.down_x = downX;
                    adInfo.down_y = downY;
                    adInfo.adViewHeight = vHeight;
                    adInfo.viewWidth = vWidth;
                    adControl.setAdInfo(adInfo);
                }
                adControl.setClick(v, 101);
                // Only ads that open natively end the splash here, reported as a click; other open
                // types leave the countdown running.
                if (adInfo != null && adInfo.openType != null && adInfo.openType == MojiAdOpenType.OPEN_NATIVE) {
                    finishSplash(true);
                }
            } else if (canClick && thirdSplash != null && thirdSplash.partener == ThirdAdPartener.PARTENER_GDT && thirdSplash.tencentAd != null && ivSmallGdtSplash != null) {
                if (smallGdtControl != null && thirdSplash.splashShowType == 4) {
                    canClick = false;
                    if (smallGdtControl.getAdInfo().addCoordinate == 1) {
                        AdSplashThird adInfo = smallGdtControl.getAdInfo();
                        int vHeight = v.getHeight();
                        int vWidth = v.getWidth();
                        if (upX == -999) {
                            upX = upX != downX ? downX : upX;
                        }
                        if (upY == -999) {
                            upY = upY != downY ? downY : upY;
                        }
                        adInfo.up_x = upX;
                        adInfo.up_y = upY;
                        adInfo.down_x = downX;
                        adInfo.down_y = downY;
                        adInfo.adViewHeight = vHeight;
                        adInfo.viewWidth = vWidth;
                        smallGdtControl.setAdInfo(adInfo);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgImageIndex));
                    smallGdtControl.setClick(ivSmallGdtSplash);
                    // Unlike the own-ad path, this always ends the splash and reports it as not a
                    // click.
                    finishSplash(false);
                }
            }
        });

        // The small button forwards to clickView, so both share the single click handler and its
        // canClick gate.
        ivSmallGdtClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJLogger.d("kai", "kai splash onClick mIvSmallGdtClick");
                if (clickView != null) clickView.performClick();
            }
        });
    }

    /**
     * The switch event is sent with "0" only for non-VIP accounts; VIP users send nothing.
     */
    private void reportAdSwitch() {
        if (!AccountProvider.getInstance().getIsVip()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "0");
        }
    }

    /**
     * Splits the vertical space between the clickable area and the bottom bar by layout weight.
     * clickArea is clamped to 0..100: a value of 70 gives weights 70 and 30, and 150 becomes 100
     * and 0. The LinearLayout.LayoutParams assume both views sit in a LinearLayout.
     */
    private void updateClickArea() {
        if (currentSplash != null) {
            int mSplashPercent = currentSplash.clickArea;
            MJLogger.d("kai", "kai splash mSplashPercent:" + mSplashPercent);
            if (mSplashPercent < 0) {
                mSplashPercent = 0;
            } else if (mSplashPercent > 100) {
                mSplashPercent = 100;
            }
            if (clickView != null) clickView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, mSplashPercent));
            if (layoutBottom != null)
                layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100 - mSplashPercent));
        }
    }

    /**
     * Shows this app's own splash. It requires a non-empty filePath and a context, and replaces
     * adControl with one bound to this ad. Image ads take their own showTime and go to
     * loadAndShowSplash. Video ads are handed to the listener's onSplashVideo, and the splash
     * finishes if there is no listener. Any other showType finishes, sending a no-show statistic
     * when isAutoReq is true.
     */
    private void showMojiSplash(AdSplash mojiSpalsh, boolean isAutoReq) {
        if (mojiSpalsh != null && !TextUtils.isEmpty(mojiSpalsh.filePath) && this.mContext != null) {
            this.currentSplash = mojiSpalsh;
            if (view != null) {
                this.adControl = new SplashAdControl(view.getContext());
            } else {
                this.adControl = new SplashAdControl(this.mContext);
            }
            adControl.setAdInfo(mojiSpalsh);
            if (currentSplash.showType == MojiAdShowType.SPLASH_IMAGE) {
                if (isAutoReq) {
                    AdStatistics.getInstance().showSplashAd(mojiSpalsh.sessionId);
                }
                tvSplashSkip.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                updateClickArea();
                showTime = mojiSpalsh.showTime;
                if (showDefault) {
                    this.ivBg.setVisibility(View.VISIBLE);
                }
                this.rlGdtFullSplash.setVisibility(View.GONE);
                loadAndShowSplash();
            } else if (currentSplash.showType == MojiAdShowType.SPLASH_VIDEO) {
                if (isAutoReq) {
                    AdStatistics.getInstance().showSplashAd(mojiSpalsh.sessionId);
                }
                if (view != null) {
                    // The host plays the video itself, so this view is hidden instead of finished.
                    view.setVisibility(View.GONE);
                }
                if (this.finishListener != null) {
                    this.finishListener.onSplashVideo(currentSplash);
                } else {
                    finishSplash(false);
                }
            } else {
                if (isAutoReq) {
                    AdStatistics.getInstance().noSplashAd(mojiSpalsh.sessionId);
                }
                finishSplash(false);
            }
        } else {
            finishSplash(false);
        }
    }

    /**
     * Dispatches on splashShowType: 6 goes to the shake ad, 3 and 5 to the full image, 4 to the
     * half-screen view, and anything else finishes. Bitmaps not yet in memory are decoded off the
     * UI thread and used only after their file passes the MD5 check. Any exception ends the
     * splash.
     */
    private void loadAndShowSplash() {
        if (currentSplash == null || this.ivBg == null) {
            finishSplash(false);
            return;
        }
        try {
            // 6：摇一摇样式
            if (currentSplash.splashShowType == 6) {
                if (TextUtils.isEmpty(currentSplash.filePath) || !new File(currentSplash.filePath).exists()) {
                    finishSplash(false);
                }
                if (currentSplash.adSplashShakeInfoList == null || currentSplash.adSplashShakeInfoList.size() <= 0) {
                    for (AdSplashShakeInfo info : currentSplash.adSplashShakeInfoList) {
                        if (info == null || TextUtils.isEmpty(info.getLocalFilePath()) || !new File(info.getLocalFilePath()).exists()) {
                            finishSplash(false);
                        }
                    }
                }
                // If any bitmap is missing or recycled, all of them are decoded in the background;
                // otherwise the shake ad is shown on the next UI frame.
                if (!isShakeImagesReady(currentSplash)) {
                    MJLogger.v("wptshakesplash", "   从本地加载摇一摇素材  ");
                    new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                int screenWidth = DeviceTool.getScreenWidth();
                                int screenHeight = DeviceTool.getScreenHeight();
                                // Only missing or recycled bitmaps are decoded, each scaled to the
                                // screen size, and each file must match its MD5 first.
                                if (currentSplash.bitmap == null || currentSplash.bitmap.isRecycled()) {
                                    final File file = new File(currentSplash.filePath);
                                    if (file.exists() && checkFileMd5(file, currentSplash.md5)) {
                                        currentSplash.bitmap = AdUtil.getBitmapByFile(file, screenWidth, screenHeight, false);
                                    }
                                }
                                for (AdSplashShakeInfo info : currentSplash.adSplashShakeInfoList) {
                                    if (info.getLocalFileBitmap() == null || info.getLocalFileBitmap().isRecycled()) {
                                        final File file = new File(info.getLocalFilePath());
                                        if (file.exists() && checkFileMd5(file, info.getMd5())) {
                                            info.setLocalFileBitmap(AdUtil.getBitmapByFile(file, screenWidth, screenHeight, false));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                finishSplash(false);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // Readiness is checked again after decoding, because a file that was
                            // missing or failed its checksum leaves its bitmap null.
                            if (!isShakeImagesReady(currentSplash)) {
                                finishSplash(false);
                            } else {
                                showShakeAd();
                            }
                        }
                    }.execute(ThreadType.NORMAL_THREAD);
                } else {
                    MJLogger.v("wptshakesplash", "   直接展示摇一摇素材  ");
                    ivBg.post(new Runnable() {
                        @Override
                        public void run() {
                            showShakeAd();
                        }
                    });
                }
            } else if (currentSplash.splashShowType == 3 || currentSplash.splashShowType == 5) {
                // An in-memory bitmap is drawn via post, so rendering always happens on the UI
                // thread after the current layout pass.
                if (currentSplash.bitmap != null && !currentSplash.bitmap.isRecycled()) {
                    ivBg.post(new Runnable() {
                        @Override
                        public void run() {
                            MJLogger.d("wptadjustsplash", "加载内存中的 bitmap  " + Thread.currentThread().getName());
                            showFullImageSplash();
                        }
                    });
                } else {
                    final File imageFile = new File(currentSplash.filePath);
                    if (imageFile.exists() && checkFileMd5(imageFile, currentSplash.md5)) {
                        MJLogger.d("wptadjustsplash", "加载本地文件22222   " + Thread.currentThread().getName());
                        // Decodes at screen size in the background and caches the result on
                        // currentSplash, so a later show can take the in-memory branch.
                        new MJAsyncTask<Void, Bitmap, Bitmap>(ThreadPriority.HIGH) {
                            @Override
                            protected Bitmap doInBackground(Void... params) {
                                MJLogger.d("bt_splash", "splashShowType:" + currentSplash.splashShowType);
                                int screenWidth = DeviceTool.getScreenWidth();
                                int screenHeight = DeviceTool.getScreenHeight();
                                return AdUtil.getBitmapByFile(imageFile, screenWidth, screenHeight, false);
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                if (bitmap == null || bitmap.isRecycled()) {
                                    finishSplash(false);
                                } else {
                                    currentSplash.bitmap = bitmap;
                                    showFullImageSplash();
                                }
                            }
                        }.execute(ThreadType.NORMAL_THREAD);
                    } else {
                        finishSplash(false);
                    }
                }
            } else if (currentSplash.splashShowType == 4) {
                // 4：半屏样式
                showSplashAdView(currentSplash);
            } else {
                finishSplash(false);
            }
        } catch (Exception e) {
            MJLogger.e("SplashAdFragment", e);
            finishSplash(false);
        }
    }

    /**
     * True only when the main bitmap is live and at least two shake entries exist, each with an
     * existing local file and a live bitmap. A single entry, or any null entry, makes the shake ad
     * not ready.
     */
    private boolean isShakeImagesReady(AdSplash adSplash) {
        if (adSplash == null) {
            return false;
        }
        if (adSplash.bitmap == null || adSplash.bitmap.isRecycled() || adSplash.adSplashShakeInfoList == null || adSplash.adSplashShakeInfoList.isEmpty() || adSplash.adSplashShakeInfoList.size() < 2) {
            return false;
        }
        for (AdSplashShakeInfo info : adSplash.adSplashShakeInfoList) {
            if (info == null || TextUtils.isEmpty(info.getLocalFilePath()) || !new File(info.getLocalFilePath()).exists() || info.getLocalFileBitmap() == null || info.getLocalFileBitmap().isRecycled()) {
                return false;
            }
        }
        return true;
    }

    private boolean checkFileMd5(File file, String md5) {
        // An empty expected checksum counts as a mismatch, so a file without an MD5 is never used.
        if (TextUtils.isEmpty(md5)) return false;
        return md5.equals(AdFileUtil.getFileMD5String(file));
    }

    /**
     * Time of the last accepted shake, used to ignore shakes that arrive within 350 ms of it.
     */
    private long lastShakeTime = 0;

    /**
     * Renders the shake style: the background and the two shake images are each scaled to fit the
     * screen width. Image 1 starts visible, and each accepted shake swaps the two images and sends
     * an exposure event for the one now shown. The sensor helper created here is stopped by
     * finishSplash.
     */
    private void showShakeAd() {
        if (!isShakeImagesReady(currentSplash)) {
            finishSplash(false);
            return;
        }

        //背景图初始化
        final float backgroundWidth = (float) currentSplash.bitmap.getWidth() / (float) DeviceTool.getScreenWidth();
        float backgroundScale = 1 / backgroundWidth;
        Matrix backgroundMatrix = new Matrix();
        backgroundMatrix.setScale(backgroundScale, backgroundScale);
        ivBg.setBackgroundColor(0x00000000);
        ivBg.setImageBitmap(currentSplash.bitmap);
        ivBg.setScaleType(ImageView.ScaleType.MATRIX);
        ivBg.setImageMatrix(backgroundMatrix);

        //摇一摇图片初始化
        if (currentSplash.adSplashShakeInfoList != null && currentSplash.adSplashShakeInfoList.size() >= 2 && ivShake1 != null && ivShake2 != null) {
            final float shakeWidth1 = (float) currentSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
            float shakeScale1 = 1 / shakeWidth1;
            Matrix shakeMatrix1 = new Matrix();
            shakeMatrix1.setScale(shakeScale1, shakeScale1);
            ivShake1.setBackgroundColor(0xffffffff);
            ivShake1.setImageBitmap(currentSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap());
            ivShake1.setScaleType(ImageView.ScaleType.MATRIX);
            ivShake1.setImageMatrix(shakeMatrix1);
            ivShake1.setVisibility(View.VISIBLE);
            final float shakeWidth2 = (float) currentSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
            float shakeScale2 = 1 / shakeWidth2;
            Matrix shakeMatrix2 = new Matrix();
            shakeMatrix2.setScale(shakeScale2, shakeScale2);
            ivShake2.setBackgroundColor(0xffffffff);
            ivShake2.setImageBitmap(currentSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap());
            ivShake2.setScaleType(ImageView.ScaleType.MATRIX);
            ivShake2.setImageMatrix(shakeMatrix2);
            // Image 2 starts invisible, so the first shake shows image 2 and fires the PAGE_2
            // event; the next shake returns to image 1.
            ivShake2.setVisibility(View.INVISIBLE);
            llShake.setVisibility(View.VISIBLE);
        } else {
            finishSplash(false);
        }

        showSplashViews();

        //传感器提供者初始化
        if (sensorHelper == null) {
            sensorHelper = new SensorManagerHelper(mContext);
        }
        sensorHelper.setOnShakeListener(() -> {
            // Drops any shake within 350 ms of the last accepted one, so a single physical shake
            // does not flip the images back and forth.
            if (System.currentTimeMillis() - lastShakeTime < 350) {
                return;
            }
            lastShakeTime = System.currentTimeMillis();
            MJLogger.v("wptshakesplash", "  ----摇动监听 ");
            if (ivShake1.getVisibility() != View.VISIBLE) {
                ivShake1.setVisibility(View.VISIBLE);
                ivShake2.setVisibility(View.INVISIBLE);
                JSONObject mma_data = new JSONObject();
                try {
                    MJLogger.v("wptshakesplash", "  图1曝光打点 ");
                    mma_data.put("mma_type", "other");
                    mma_data.put("use_mma", false);
                    mma_data.put("url", currentSplash.adSplashShakeInfoList.get(0).getShowStaticsUrl());
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_1, String.valueOf(currentSplash.id),
                            new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mma_data.toString())
                                    .setNewAdParams(currentSplash.adSplashShakeInfoList.get(0).getAdStatShowParams()));
                } catch (JSONException e) {
                    MJLogger.v("wptshakesplash", "   " + e.toString());
                }
            } else {
                ivShake2.setVisibility(View.VISIBLE);
                ivShake1.setVisibility(View.INVISIBLE);
                JSONObject mma_data = new JSONObject();
                try {
                    MJLogger.v("wptshakesplash", "  图2曝光打点 ");
                    mma_data.put("mma_type", "other");
                    mma_data.put("use_mma", false);
                    mma_data.put("url", currentSplash.adSplashShakeInfoList.get(1).getShowStaticsUrl());
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_2, String.valueOf(currentSplash.id),
                            new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mma_data.toString())
                                    .setNewAdParams(currentSplash.adSplashShakeInfoList.get(1).getAdStatShowParams()));
                } catch (JSONException e) {
                    MJLogger.v("wptshakesplash", "   " + e.toString());
                }
            }
        });
        // The advertiser logo appears only when isShowLogo is 1 and a logo URL exists; its
        // container shows only after the image loads.
        if (currentSplash.isShowLogo == 1 && currentSplash.logo != null && !TextUtils.isEmpty(currentSplash.logo.imageUrl)) {
            Picasso.get().load(currentSplash.logo.imageUrl).resize(DeviceTool.dp2px(12), DeviceTool.dp2px(12))
                    .into(ivShakeLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                            rlShakeLogo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            rlShakeLogo.setVisibility(View.GONE);
                        }
                    });
        } else {
            rlShakeLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the in-memory bitmap scaled to the screen width with a matrix. For show type 5, a
     * picture taller than the screen is shifted up so its middle is shown. A 1080x2400 bitmap on a
     * 720x1440 screen has bitmapScale 1.5, height 1600, and shifts up by 80 px.
     */
    private void showFullImageSplash() {
        if (currentSplash == null || currentSplash.bitmap == null || currentSplash.bitmap.isRecycled()) {
            finishSplash(false);
            return;
        }

        final int bitmapWidth = currentSplash.bitmap.getWidth();
        final float bitmapScale = (float) bitmapWidth / (float) DeviceTool.getScreenWidth();
        Matrix matrix = new Matrix();
        float scale = 1 / bitmapScale;
        matrix.setScale(scale, scale);
        // 5：全屏样式
        if (currentSplash.splashShowType == 5) {
            final int bitmapHeight = currentSplash.bitmap.getHeight();
            int realHeight = (int) (bitmapHeight / bitmapScale);
            if (realHeight > DeviceTool.getScreenHeight()) { //需要往上偏移一下
                // postTranslate works in screen coordinates after scaling, so the offset computed
                // in screen pixels applies as is.
                matrix.postTranslate(0, -(realHeight - DeviceTool.getScreenHeight()) / 2);
            }
            MJLogger.v("wptfullsplash", "-- 素材真实大小 width-" + bitmapWidth + "  height- " + bitmapHeight + "     渲染大小-- realHeight- " + realHeight + "    偏移量- " + (-(realHeight - DeviceTool.getScreenHeight()) / 2));
        }
        // Then shows the shared chrome and starts the countdown via showSplashViews; the logo
        // request below finishes later and only changes its own container.
        ivBg.setBackgroundColor(0xffffffff);
        ivBg.setImageBitmap(currentSplash.bitmap);
        ivBg.setScaleType(ImageView.ScaleType.MATRIX);
        ivBg.setImageMatrix(matrix);

        showSplashViews();

        if (currentSplash.isShowLogo == 1 && currentSplash.logo != null && !TextUtils.isEmpty(currentSplash.logo.imageUrl)) {
            Picasso.get().load(currentSplash.logo.imageUrl)
                    .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                    .into(ivAdLogo, new Callback() {
                @Override
                public void onSuccess() {
                    llAdLogo.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(4), DeviceTool.dp2px(15), DeviceTool.dp2px(4));
                    // For show type 5, the ad-logo badge is moved to the bottom-right corner, away
                    // from the top-left placement set in setUpView.
                    if (currentSplash != null && currentSplash.splashShowType == 5) {
                        RelativeLayout.LayoutParams listSkipLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        listSkipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        listSkipLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        llAdLogo.setLayoutParams(listSkipLp);
                    }
                    llAdLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    llAdLogo.setVisibility(View.GONE);
                }
            });
        } else {
            llAdLogo.setVisibility(View.GONE);
        }

    }

    /**
     * Called on each tick and once before each countdown starts. It forces the skip bars visible,
     * re-measures the skip area for the shadow layer after layout, and writes "N " plus the skip
     * string into both skip labels. adShowType 3 reads the ad-sign flag from currentSplash, 4
     * reads showAdSign, and any other value never shows the sign.
     */
    private void updateSkipText() {
        if (this.rlGdtFullSplash != null) this.rlGdtFullSplash.setVisibility(View.VISIBLE);
        if (this.layoutSkip != null) {
            this.layoutSkip.setVisibility(View.VISIBLE);
            this.tvSplashSkip.post(() -> {
                if (layoutSkip != null) {
                    Rect rect = new Rect();
                    this.layoutSkip.getGlobalVisibleRect(rect);
                    shadowLayer.setSkipRect(rect);
                }
            });
        }
        boolean isShowAdSign = false;
        if (adShowType == 3 && currentSplash != null) {
            isShowAdSign = currentSplash.isShowAdSign;
        } else if (adShowType == 4) {
            isShowAdSign = showAdSign;
        }
        if (tvSplashSkip != null) {
            if (isShowAdSign) {
                tvSplashSkip.setText(new StringBuffer().append(this.countdown).append(" ").append(this.mContext.getResources().getString(R.string.ad_skip_ad_notrim)));
            } else {
                tvSplashSkip.setText(new StringBuffer().append(this.countdown).append(" ").append(this.mContext.getResources().getString(R.string.ad_skip)));
            }
        }
        if (tvGdtSkip != null) {
            if (isShowAdSign) {
                tvGdtSkip.setText(new StringBuffer().append(this.countdown).append(" ").append(this.mContext.getResources().getString(R.string.ad_skip_ad_notrim)));
            } else {
                tvGdtSkip.setText(new StringBuffer().append(this.countdown).append(" ").append(this.mContext.getResources().getString(R.string.ad_skip)));
            }
        }
    }

    /**
     * Half-screen renderer. One of two bundled backgrounds is picked at random and loaded with
     * Picasso. All further showing, including the show record and the countdown, happens only in
     * the load's success callback, and a load error ends the splash.
     */
    private void loadSmallGdtBitmap(final AdSplash splash, final Bitmap bitmap) {
        if (bitmap == null) {
            finishSplash(false);
            return;
        }
        if (this.ivBg == null || this.mContext == null) {
            finishSplash(false);
            return;
        }

        //设置背景图片
        int[] backgroundImages = new int[]{R.drawable.small_gdt_img_bg, R.drawable.small_gdt_img_bg_two};
        // Random index 0 or 1; it is also sent with the background show and click events, which
        // report the background that was used.
        this.bgImageIndex = new Random().nextInt(2);

        Picasso.get()
                .load(backgroundImages[bgImageIndex])
                .noFade()
                .config(Bitmap.Config.RGB_565)
                .into(this.ivBg, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (splash != null) {
                            //记录展示广告
                            if (tvSmallGdtTitle != null) {
                                if (TextUtils.isEmpty(splash.desc)) {
                                    tvSmallGdtTitle.setVisibility(View.GONE);
                                } else {
                                    tvSmallGdtTitle.setText(splash.desc);
                                    tvSmallGdtTitle.setVisibility(View.VISIBLE);
                                }
                            }

                            recordShowedAd(splash.id);
                            showAdSign = splash.isShowAdSign;
                        }
                        if (ivBg != null) ivBg.setVisibility(View.VISIBLE);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_SHOW, String.valueOf(bgImageIndex));

                        if (llClickContainer != null) llClickContainer.setVisibility(View.VISIBLE);
                        if (layoutSkip != null) {
                            layoutSkip.setVisibility(View.VISIBLE);
                        }
                        if (tvSplashSkip != null) {
                            tvSplashSkip.setVisibility(View.VISIBLE);
                            tvSplashSkip.post(() -> {
                                if (layoutSkip != null) {
                                    Rect rect = new Rect();
                                    layoutSkip.getGlobalVisibleRect(rect);
                                    shadowLayer.setSkipRect(rect);
                                }
                            });
                        }
                        if (llClickView != null) {
                            Rect rect = new Rect();
                            llClickView.getGlobalVisibleRect(rect);
                            shadowLayer.setTipsRect(rect);
                        }
                        startSlideAnimation(llClickView);

                        if (ivSmallGdtSplash != null && bitmap != null) {
                            ivSmallGdtSplash.setImageBitmap(bitmap);
                            int bmpWidth = bitmap.getWidth();
                            int bmpHeight = bitmap.getHeight();
                            int fit_width = (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_width);
                            //算出缩放后的高度
                            int fit_height = (int) ((float) (bmpHeight * fit_width) / bmpWidth);
                            //只是需要对图片的高度 进行处理么，因为宽度是固定的
                            if (fit_height < (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_height)) {
                                ViewGroup.LayoutParams params = ivSmallGdtSplash.getLayoutParams();
                                if (params != null) {
                                    params.width = fit_width;
                                    params.height = fit_height;
                                    ivSmallGdtSplash.setLayoutParams(params);
                                    if (ivSmallGdtSplash.getParent() != null) {
                                        ivSmallGdtSplash.getParent().requestLayout();
                                    }
                                }
                            }

                            //广告logo
                            if (splash != null && splash.isShowLogo == 1 && splash.logo != null && !TextUtils.isEmpty(splash.logo.imageUrl)) {
                                Picasso.get().load(splash.logo.imageUrl)
                                        .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                                        .into(ivHalfAdLogo, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                llHalfAdLogo.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                                                llHalfAdLogo.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                llHalfAdLogo.setVisibility(View.GONE);
                                            }
                                        });
                            } else {
                                llHalfAdLogo.setVisibility(View.GONE);
                            }
                        }

                        if (rlGdtSmallSplash != null) rlGdtSmallSplash.setVisibility(View.VISIBLE);
                        if (viewShowListener != null) viewShowListener.onSplashVisible();
                        // The SDK control wins when present, so a half-screen ad reached through
                        // showSmallGdt is recorded by its SDK control, not by adControl.
                        if (smallGdtControl != null) {
                            smallGdtControl.recordShow(ivSmallGdtSplash);
                            reportAdSwitch();
                        } else if (adControl != null) {
                            adControl.recordShow();
                            reportAdSwitch();
                        }
                        //倒数计时
                        countdown = showDuration / 1000;//采用强转的3,而不是2.99~3.999
                        updateSkipText();
                        // Same ticker as in showSplashViews, except that lastTickSecond is not
                        // reset first.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while (countdown >= 0) {
                                        if (lastTickSecond == countdown) {
                                            continue;
                                        }
                                        lastTickSecond = countdown;
                                        Message message = clickHandler.obtainMessage(1);
                                        message.sendToTarget();
                                        Thread.sleep(1000);
                                    }
                                } catch (Exception e) {
                                    finishSplash(false);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Exception e) {
                        finishSplash(false);
                    }
                });
    }

    /**
     * Keeps only the latest down and up positions, relative to the touched view; these are what
     * the click handler reports.
     */
    private void recordTouchPosition(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and an unreferenced
     * target could be collected before the image arrives.
     */
    private MyTarget picassoTarget = new MyTarget();
    private RelativeLayout rlGdtSmallSplash;

    /**
     * Picasso target for half-screen images fetched by URL. It records load timing or failure for
     * the splash set just before the request, then hands the bitmap to loadSmallGdtBitmap.
     */
    public class MyTarget implements Target {

        private AdSplash splash;

        public void setAdSplash(AdSplash splash) {
            this.splash = splash;
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable arg1) {
            if (splash != null) {
                AdStatistics.getInstance().requestSplashImgFail(splash.sessionId);
            }
            finishSplash(false);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            if (splash != null) {
                if (splash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_SHOW, "time:1050");
                }
                AdStatistics.getInstance().endRequestSplashImg(splash.sessionId, System.currentTimeMillis());
            }
            loadSmallGdtBitmap(splash, bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }
    }

    /**
     * Prepares the half-screen layout: it hides the full-screen background, logos and SDK
     * container. pageType 1 shows the rating stars when appStar is positive and the download
     * button; other page types show the start button. The image then comes from memory, from its
     * URL through picassoTarget, or the splash finishes when there is neither.
     */
    private void showSplashAdView(AdSplash ad) {
        this.llAdLogo.setVisibility(View.GONE);
        this.ivBg.setVisibility(View.GONE);
        this.rlGdtFullSplash.setVisibility(View.GONE);
        this.ivSplashLogo.setVisibility(View.GONE);
        this.ivSplashFullStyleLogo.setVisibility(View.GONE);//全屏标示
        try {
            if (ad.pageType == 1) {
                if (ad.appStar > 0) {
                    this.starBar.setStarMark((1.0f * ad.appStar));
                    this.starBar.setVisibility(View.VISIBLE);
                } else {
                    this.starBar.setVisibility(View.INVISIBLE);
                }
                this.ivSmallGdtClick.setImageResource(R.drawable.small_gdt_button_download);
            } else {
                this.starBar.setVisibility(View.INVISIBLE);
                this.ivSmallGdtClick.setImageResource(R.drawable.small_gdt_button_start);
            }
        } catch (Exception e) {

        }
        if (ad.bitmap != null && !ad.bitmap.isRecycled()) {
            this.loadSmallGdtBitmap(ad, ad.bitmap);
        } else if (ad.imageInfo != null && !TextUtils.isEmpty(ad.imageInfo.imageUrl)) {
            picassoTarget.setAdSplash(ad);
            AdStatistics.getInstance().startRequestSplashImg(ad.sessionId, System.currentTimeMillis());
            Picasso.get().load(ad.imageInfo.imageUrl).into(picassoTarget);
        } else {
            finishSplash(false);
        }
    }

    /**
     * Shared last step of the shake and full-image renderers. It shows the chrome, records the
     * show, and starts the countdown thread. The shadow layer's skip and tip areas and the
     * slide-in are used only for show type 3; any other type hides the shadow layer. Type 5 swaps
     * the regular logo for the full-style one.
     */
    private void showSplashViews() {
        if (ivBg != null) ivBg.setVisibility(View.VISIBLE);
        if (currentSplash.splashShowType == 3) {
            Rect rect = new Rect();
            rlGdtSkip.getGlobalVisibleRect(rect);
            shadowLayer.setSkipRect(rect);
            Rect tipRect = new Rect();
            llClickView.getGlobalVisibleRect(tipRect);
            shadowLayer.setTipsRect(tipRect);
            startSlideAnimation(llClickView);
        } else {
            shadowLayer.setVisibility(View.GONE);
        }
        if (ivSplashLogo != null) {
            if (currentSplash != null) {
                this.ivSplashLogo.setVisibility(currentSplash.splashShowType == 5 ? View.GONE : View.VISIBLE);
            }
            if (ivSplashFullStyleLogo != null) {
                this.ivSplashFullStyleLogo.setVisibility(currentSplash.splashShowType == 5 ? View.VISIBLE : View.GONE);
            }
        }
        if (llClickContainer != null) llClickContainer.setVisibility(View.VISIBLE);
        if (this.viewShowListener != null) this.viewShowListener.onSplashVisible();
        if (currentSplash != null) {
            recordShowedAd(currentSplash.id);
        }
        if (adControl != null) {
            adControl.recordShow();
            reportAdSwitch();
        }
        // Seconds are truncated: a showTime of 5500 gives countdown 5.
        countdown = (int) (showTime / 1000);
        // Setting the last tick one above countdown lets the thread's first pass post a tick at
        // once.
        lastTickSecond = countdown + 1;
        updateSkipText();

        //倒数计时
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread posts one tick, sleeps 1 s, and posts again once the handler has
                    // moved countdown. For showTime 5000 the labels read 5 down to 1, and the
                    // sixth tick (about 5 s in) finishes, pushing countdown to -1 and ending this
                    // loop.
                    while (countdown >= 0) {
                        if (lastTickSecond == countdown) {
                            continue;
                        }
                        lastTickSecond = countdown;
                        Message message = clickHandler.obtainMessage(1);
                        message.sendToTarget();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    finishSplash(false);
                }
            }
        }).start();
    }

    /**
     * 3rd ad splash 广点通开屏
     */
    private void showSmallGdt(AdSplashThird adSplashThird) {
        // Requires the SDK ad object and a non-empty image URL. The half-screen renderer then
        // draws it, with smallGdtControl handling its show and click records.
        if (adSplashThird == null || adSplashThird.tencentAd == null || TextUtils.isEmpty(adSplashThird.tencentAd.getImgUrl())) {
            finishSplash(false);
            return;
        }
        this.thirdSplash = adSplashThird;
        smallGdtControl = new SplashSmallGdtAdControl(this.mContext);
        smallGdtControl.setAdInfo(adSplashThird);
        tvSplashSkip.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
        showSplashAdView(adSplashThird);
    }

    /**
     * Hands the SDK loader the host activity and the containers it renders into, with this object
     * as the finish and skip-area callback.
     */
    public void loadSDKData(AdMojiSplash ad, SplashSDKDownloadControl.ISplashThirdSDKCallBack listener) {
        new SplashSDKDownloadControl().doDownload(activity, gdtSplashContainer, rlGdtSkip, rlGdtFullSplash, tvGdtSkip, ad, listener, this);
    }

    /**
     * Called with the SDK skip bar's area. The tip area is taken from llClickView's bounds within
     * its parent, not the global screen rectangle used elsewhere.
     */
    @Override
    public void onSkipRect(@NotNull Rect skipRect) {
        shadowLayer.setSkipRect(skipRect);
        startSlideAnimation(llClickView);
        shadowLayer.setTipsRect(new Rect(llClickView.getLeft(), llClickView.getTop(), llClickView.getRight(), llClickView.getBottom()));
    }

    public interface OnFinishListener {
        /**
         * Called at most once per instance, guarded by the finished flag; the argument says
         * whether the splash ended through an ad click.
         */
        void onSplashFinish(boolean bool);

        void onSplashVideo(AdSplashVideo ad);
    }

    public interface OnViewShowListener {
        void onSplashVisible();
    }

}
