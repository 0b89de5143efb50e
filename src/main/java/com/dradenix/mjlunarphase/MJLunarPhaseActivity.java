/*
 * Hosts the moon phase screen. It binds a date picker, a phase fragment, a rise/set view and a
 * banner to shared LiveData, then switches the page between loading, error and content from three
 * boolean results: city data, rise/set data and phase data. LiveData observers push these results
 * into RxJava emitters made by initDataSubscription, and combineLatest merges them.
 * updateViewStatus receives one merged value and then disposes the subscription; reloadData builds
 * a new one after a weather update or a city change. The title bar gets calendar and share actions
 * only when a connection is seen. Sharing draws a composite bitmap and writes it, with a QR code,
 * off the main thread.
 */
package com.dradenix.mjlunarphase;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjlunarphase.banner.BannerView;
import com.dradenix.mjlunarphase.calender.BitmapHoder;
import com.dradenix.mjlunarphase.moondatepicker.CurrentViewPresenter;
import com.dradenix.mjlunarphase.moondatepicker.LocalTimeTextView;
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerView;
import com.dradenix.mjlunarphase.moondatepicker.SimpleCityInfo;
import com.dradenix.mjlunarphase.phase.LunarPhaseBlurView;
import com.dradenix.mjlunarphase.phase.LunarPhaseFragment;
import com.dradenix.mjlunarphase.phase.LunarPhaseViewModel;
import com.dradenix.mjlunarphase.phase.MoonriseView;
import com.dradenix.mjlunarphase.phase.PhaseData;
import com.dradenix.mjlunarphase.phase.PhaseUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FastBlur;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AreaManageActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Registered under this route path so other pages can open it through the router.
 */
@Router(path = "lunarPhase/main")
public class MJLunarPhaseActivity extends MJActivity {

    /**
     * Request code for the calendar page; a RESULT_OK reply carries a "time" extra that the date
     * picker scrolls to.
     */
    public static final int REQUEST_CODE_CHANGE_TIME = 2380;
    /**
     * Request code for the area manager; onActivityResult reloads on any reply to it, whatever the
     * result code.
     */
    private static final int REQ_CHANGE_CITY = 2379;
    private static final String TAG = "MJLunarPhaseActivity";
    /**
     * Resolved once when the class loads; share images are written here under names containing
     * lunar_phase, which deleteOldShareImages matches.
     */
    private static final String shareDir = FilePathUtil.getDirShare();
    /**
     * Area of the weather update still in flight; requestWeather sets it and either listener
     * callback clears it, so non-null means the update has not reported back yet.
     */
    private AreaInfo pendingArea = null;
    /**
     * Network state last read in onCreate or updateViewStatus; it decides whether title actions
     * are added and shown.
     */
    private boolean connected = false;
    private WeatherUpdater weatherUpdater = null;
    private WeatherUpdateListener weatherListener;
    /**
     * Last area passed to requestWeather. updateViewStatus compares it with the current area, so a
     * failed load for a newly chosen area starts one weather update instead of showing the error.
     */
    @Nullable
    private AreaInfo requestedArea;
    private LunarPhaseViewModel viewModel;
    private LottieAnimationView starAnimationView;
    private MoonDatePickerView datePickerView;
    private LocalTimeTextView localTimeView;
    private BannerView bannerView;
    private CurrentViewPresenter currentViewPresenter;
    private MoonriseView moonriseView;
    private MJTitleBar shareTitleBar;
    private MJTitleBar titleBar;
    private ViewStub guideViewStub;
    private MJThirdShareManager shareManager;
    /**
     * Set in onResume and read in onPause to report how long the page stayed in front.
     */
    private long resumeTime;
    private Disposable shareDisposable;
    private Disposable dataDisposable;
    /**
     * The three emitters are reassigned each time initDataSubscription subscribes; observers push
     * into them only while dataDisposable is live.
     */
    private ObservableEmitter<Boolean> phaseEmitter;
    private ObservableEmitter<Boolean> riseSetEmitter;
    private ObservableEmitter<Boolean> cityEmitter;
    private RelativeLayout guideLayout;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Last city with a non-empty name; the calendar action does nothing until it and its
     * coordinates are known.
     */
    @Nullable
    private SimpleCityInfo cityInfo;

    /**
     * Shows loading and starts a fresh weather update. The cached listener calls reloadData on
     * success or failure, so the screen leaves loading only through a new data subscription.
     */
    private void requestWeather(AreaInfo areaInfo) {
        MJLogger.i(TAG, "updateWeather:" + areaInfo);
        statusLayout.showLoadingView();
        requestedArea = areaInfo;
        pendingArea = areaInfo;
        weatherUpdater = new WeatherUpdater();
        weatherUpdater.updateWeather(areaInfo, createWeatherListener());
    }

    /**
     * Adds calendar first, then share, so they sit at action indexes 0 and 1, which
     * updateViewStatus hides and shows by position.
     */
    private void addTitleActions() {
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.moon_calender) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_CALENDAR_CK);
                if (cityInfo == null || cityInfo.getLatLng() == null) {
                    return;
                }
                MJRouter.getInstance().build("phase/calender").withDouble("lat", cityInfo.getLatLng().latitude).withDouble("lng", cityInfo.getLatLng().longitude).withSerializable("time_zone", cityInfo.getTimeZone()).start(MJLunarPhaseActivity.this, REQUEST_CODE_CHANGE_TIME);
                // The capture and the blur view's bitmap are taken on the main thread; only
                // compositing and blurring run on the pool.
                final Bitmap screenBitmap = captureScreen(MJLunarPhaseActivity.this);
                LunarPhaseBlurView blurView = findViewById(R.id.phase_image_blur);
                final Bitmap blurBitmap = blurView.getBitmap();
                // Window position of the blur view, used to paint its bitmap back over the same
                // spot in the full-window capture.
                final int[] location = new int[2];
                blurView.getLocationInWindow(location);
                MJPools.executeWithMJThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        blurAndPostBitmap(screenBitmap, blurBitmap, location);
                    }
                });
            }
        });
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_white) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        });
    }

    /**
     * Runs on a pool thread, which is why the result is published with postValue rather than
     * setValue. If either bitmap is null, nothing is posted.
     */
    private void blurAndPostBitmap(@Nullable Bitmap screenBitmap, @Nullable Bitmap blurBitmap, int[] location) {
        if (screenBitmap == null || blurBitmap == null) {
            return;
        }
        // This works only because captureScreen returns a mutable copy; a Canvas cannot wrap an
        // immutable bitmap.
        Canvas canvas = new Canvas(screenBitmap);
        canvas.drawBitmap(blurBitmap, location[0], location[1], null);

        Bitmap bitmap = FastBlur.doBlur(screenBitmap, 80, 8, false);
        BitmapHoder.sBitmapLiveData.postValue(bitmap);
    }

    private void openAreaManage() {
        Intent intent = new Intent(this, AreaManageActivity.class);
        intent.putExtra("caller", AreaManageActivity.CALLER.MOON_PHASE.ordinal());
        startActivityForResult(intent, REQ_CHANGE_CITY);
        overridePendingTransition(com.garvenia.area.R.anim.activity_open_top_in, com.garvenia.area.R.anim.empty_instead);
    }

    /**
     * Runs on the io scheduler before the new image is written, so the file about to be created is
     * not removed. listFiles returns null for a missing or unreadable directory, and the null
     * check skips the loop; a failed delete is only logged.
     */
    private void deleteOldShareImages() {
        File[] files = new File(shareDir)
                .listFiles((file, s) -> s.contains("lunar_phase"));
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && !file.delete()) {
                    MJLogger.w(TAG, "deleteOldShareImg failed:" + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Joins, in order: the prefix, a "now" or "searched" label chosen by isCurrentDateTime, the
     * moment formatted in the phase data's time zone, the phase name, its description and the
     * suffix.
     */
    private String buildShareText(PhaseData phaseData) {
        return new StringBuilder()
                .append(DeviceTool.getStringById(R.string.phase_share_content_prefix))
                .append(DeviceTool.getStringById(phaseData.isCurrentDateTime() ? R.string.phase_share_date_now : R.string.phase_share_date_searched))
                .append(PhaseUtils.INSTANCE.formatDateTime(DeviceTool.getStringById(R.string.phase_share_date_format),
                        phaseData.getCurrentTimeMills(), phaseData.getTimeZone()))
                .append(DeviceTool.getStringById(R.string.phase_share_phase_is, phaseData.getMoonPhaseText()))
                .append(PhaseUtils.INSTANCE.getPhaseDescription(phaseData.getMoonPhase()))
                .append(DeviceTool.getStringById(R.string.phase_share_content_suffix))
                .toString();
    }

    /**
     * 计算view在父布局中的可见区域，返回view是否可见
     */
    private boolean checkViewVisibleRect(View view, Rect rect) {
        // A null rect returns false without touching anything. A null view clears the rect, so the
        // caller's later edge checks, which need positive values, fail.
        if (rect == null) {
            return false;
        }
        if (view == null) {
            rect.set(0, 0, 0, 0);
            return false;
        }
        // Taken from layout edges, so a view not yet laid out has height 0 and counts as not
        // visible.
        int height = view.getBottom() - view.getTop();
        if (height > 0) {
            // The rect is seeded with zero width and the view's height in its own coordinates. The
            // negated scroll offset is the starting point for the parent's getChildVisibleRect,
            // which adjusts the rect up through the ancestors. A view with no parent counts as
            // visible, and its rect stays as seeded.
            rect.set(0, 0, 0, height);
            Point point = new Point(-view.getScrollX(), -view.getScrollY());
            return view.getParent() == null || view.getParent().getChildVisibleRect(view, rect, point);
        } else {
            return false;
        }
    }

    /**
     * Cached so every update uses the same instance, which onActivityResult needs in order to
     * cancel it.
     */
    private WeatherUpdateListener createWeatherListener() {
        if (weatherListener != null) {
            return weatherListener;
        }
        weatherListener = new WeatherUpdateListener() {

            @Override
            public void onFailure(@Nullable List<AreaInfo> list, @Nullable Result result) {
                // Failure is handled like success: the data views re-read whatever is available,
                // and updateViewStatus chooses between content and error.
                pendingArea = null;
                weatherUpdater = null;

                reloadData();
            }

            @Override
            public void onSuccess(@Nullable List<Weather> list, @Nullable Result result) {
                pendingArea = null;
                weatherUpdater = null;

                reloadData();
            }

            // Location callbacks are not used by this screen.
            @Override
            public void onLocated(@Nullable AreaInfo info, @Nullable MJLocation location) {
            }
        };
        return weatherListener;
    }

    private void initDataSubscription() {
        MJLogger.i(TAG, "initDisposable");
        // combineLatest subscribes to each create source at once, which runs the lambdas and fills
        // the three emitter fields before this method returns. It emits only after every source
        // has sent at least once, and the value is true only if all three are true.
        // updateViewStatus disposes after the first value, so each call yields one decision.
        dataDisposable = Observable.combineLatest(Observable.create(emitter -> MJLunarPhaseActivity.this.cityEmitter = emitter),
                Observable.create(emitter -> MJLunarPhaseActivity.this.riseSetEmitter = emitter),
                Observable.create(emitter -> MJLunarPhaseActivity.this.phaseEmitter = emitter),
                (Function3<Boolean, Boolean, Boolean, Boolean>) (cityResult, riseSetResult, phaseResult) -> cityResult && riseSetResult && phaseResult
        ).subscribe(this::updateViewStatus);
    }

    private void observeData() {
        // Each observer forwards only while the current subscription is live; after
        // updateViewStatus disposes it, later LiveData changes are dropped until reloadData
        // subscribes again.
        datePickerView.getCurrentCityLatLng().observe(this, cityInfo -> {
            updateCityTitle(cityInfo);
            if (!dataDisposable.isDisposed()) {
                MJLogger.i(TAG, "city data get:" + !cityInfo.getNoData());
                cityEmitter.onNext(!cityInfo.getNoData());
                // A missing city also fills the phase slot with false, so the merged result, which
                // is false, can be produced without waiting for a phase result.
                if (cityInfo.getNoData()) {
                    phaseEmitter.onNext(Boolean.FALSE);
                }
            }
        });
        datePickerView.getRiseAndSetResult().observe(this, riseSet -> {
            if (!dataDisposable.isDisposed()) {
                MJLogger.i(TAG, "rise set data get:" + riseSet);
                riseSetEmitter.onNext(riseSet);
            }
        });
        viewModel.mPhaseSucceed.observe(this, phase -> {
            if (!dataDisposable.isDisposed()) {
                MJLogger.i(TAG, "phase set data get:" + phase);
                phaseEmitter.onNext(phase);
            }
        });
    }

    /**
     * The stub is inflated once and reused. The preference flag is set only when the user taps the
     * guide, so the guide comes back on each successful load until then.
     */
    private void showGuideIfNeeded() {
        PhasePreference phasePreference = new PhasePreference();
        boolean guideShowed = phasePreference.getGuideShowed();
        if (!guideShowed) {
            if (guideLayout == null) {
                guideLayout = (RelativeLayout) guideViewStub.inflate();
            }
            RelativeLayout finalLayout = guideLayout;
            // Posted to the layout's message queue so it runs after the inflated stub has been laid
            // out and the target views have positions.
            finalLayout.post(() -> positionGuide(finalLayout));
        }
    }

    /**
     * Loops the star background without end. onPause and onResume pause and resume it, and
     * createShareConfig draws its current frame into the share image.
     */
    private void startStarAnimation() {
        starAnimationView = this.findViewById(R.id.moon_phase_lottie);
        starAnimationView.setAnimation("moon/moon_background_star.json");
        starAnimationView.setImageAssetsFolder("moon/moon_background_star_images");
        starAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        starAnimationView.setRepeatMode(ValueAnimator.RESTART);
        starAnimationView.setRenderMode(RenderMode.HARDWARE);
        starAnimationView.playAnimation();
    }

    private void setupPoweredBy() {
        TextView poweredBy = findViewById(R.id.moon_phase_planit);
        String sourceText = getString(R.string.powered_by_planit);
        SpannableString ss = new SpannableString(sourceText);
        ForegroundColorSpan theBlue = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.planit_color));
        ForegroundColorSpan white = new ForegroundColorSpan(Color.WHITE);
        // Splits at the last space. For "ab cd", lastIndexOf gives 2 and indexOfE 3, so "ab " is
        // white and "cd" takes the accent color. A text with no space gives 0, so the whole text
        // takes the accent color.
        int indexOfE = sourceText.lastIndexOf(" ") + 1;
        ss.setSpan(white, 0, indexOfE, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(theBlue, indexOfE, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        poweredBy.setText(ss);
        poweredBy.setOnClickListener(view -> openAppMarket());
    }

    /**
     * Must run before observeData, because it creates the subscription whose emitters the
     * observers push into.
     */
    private void initStatusLayout() {
        statusLayout = findViewById(R.id.moon_phase_status);
        statusLayout.setLightMode(true);
        statusLayout.showLoadingView();
        initDataSubscription();
    }

    /**
     * Picks an app store package by device manufacturer, with one default store for all other
     * devices; openMarket falls back to a web page when the store can't be opened.
     */
    private void openAppMarket() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_DOWNLOAD_CK);
        if (DeviceTool.isHuawei()) {
            openMarket("com.huawei.appmarket");
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            openMarket("com.oppo.market");
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            openMarket("com.bbk.appstore");
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
            openMarket("com.oneplus.market");
        } else {
            openMarket("com.tencent.android.qqdownloader");
        }
    }

    /**
     * Last resort when no store handles the market link; any failure here, such as no browser, is
     * only logged.
     */
    private void openDownloadPage() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.yingwen.photographertoolschina"));
            startActivity(intent);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    private void initEvent() {
        // -1 is the default for a missing extra; in that case the page-show event is sent without
        // a source value.
        int openFrom = -1;
        Intent intent = getIntent();
        if (intent != null) {
            openFrom = intent.getIntExtra("open_from", -1);
        }
        if (openFrom != -1) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_SW, String.valueOf(openFrom));
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_SW);
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        shareTitleBar = findViewById(R.id.share_title_bar);
        titleBar.showBackView();
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Actions are added only when connected at start; updateViewStatus adds them later if the
        // action count is still 0.
        if (connected) {
            addTitleActions();
        }
        titleBar.setOnTitleClickListener(v -> {
            openAreaManage();
            datePickerView.stopScroll();
        });
    }

    /**
     * Returns null, which doShare turns into a toast, unless content is showing, phase data
     * exists, the phase fragment has a view and the background drawable loads.
     */
    private ShareContentConfig createShareConfig() {
        if (!statusLayout.isShowContent()) {
            return null;
        }
        PhaseData phaseData = viewModel.mPhaseData.getValue();
        if (phaseData == null) {
            return null;
        }
        final String sharedText = buildShareText(phaseData);
        // Made unique by the current time in millis. The path goes into the returned config before
        // the file exists, since the file is written asynchronously below.
        final String localPath = shareDir + "lunar_phase" + System.currentTimeMillis() + ".png";
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.phase_fragment);

        if (fragment == null) {
            return null;
        }
        View view = fragment.getView();
        if (view == null) {
            return null;
        }
        int titleBarHeight = titleBar.getHeight();
        int width = DeviceTool.getScreenWidth();
        // Canvas height is the title bar plus the fragment view plus 30dp. For example, a 150px
        // bar, an 1800px view and 30dp at density 3 (90px) give 2040px; the width is the screen
        // width.
        int height = titleBarHeight + view.getMeasuredHeight() + DeviceTool.dp2px(30);
        final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);

        Context context = AppDelegate.getAppContext();
        Drawable background = ContextCompat.getDrawable(context, R.drawable.moon_background);
        if (background == null) {
            return null;
        }
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);

        // Paints the star layer's current frame over the background.
        starAnimationView.draw(canvas);

        /**
         * draw title bar canvas
         */
        try {
            // The share title bar is normally invisible. It is made visible only to draw, and the
            // finally block hides it again even if drawing throws.
            shareTitleBar.setTitleText(titleBar.getTitleText());
            shareTitleBar.setVisibility(View.VISIBLE);
            shareTitleBar.draw(canvas);
        } finally {
            shareTitleBar.setVisibility(View.INVISIBLE);
        }
        // Ends the rise/set animation before the fragment view is snapshotted.
        if (moonriseView != null) {
            moonriseView.endAnimator();
        }
        // The fragment snapshot is drawn below the title bar, offset by its height.
        canvas.drawBitmap(ShareImageManager.loadBitmapFromView(view, view.getWidth(), view.getHeight(), true), 0, titleBarHeight, null);

        ImageView phase = view.findViewById(R.id.phase_image_view);
        int[] xy = new int[2];
        phase.getLocationOnScreen(xy);
        int xInScreen = xy[0];
        int yInScreen = xy[1];
        view.getLocationOnScreen(xy);
        // The blur bitmap is drawn separately, at the phase image's position relative to the
        // fragment view. For example, an image at screen y 600 inside a view at screen y 200 gives
        // top 400, drawn at 400 plus the title bar height.
        int left = xInScreen - xy[0];
        int top = yInScreen - xy[1];
        LunarPhaseBlurView blurView = view.findViewById(R.id.phase_image_blur);
        Bitmap blurBitmap = blurView.getBitmap();
        canvas.drawBitmap(blurBitmap, left, top + titleBarHeight, null);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DeviceTool.dp2px(18));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Date line centered horizontally, with its baseline 20dp below the title bar, formatted
        // in the phase data's time zone.
        canvas.drawText(PhaseUtils.INSTANCE.formatDateTime("yyyy/MM/dd HH:mm EEEE", phaseData.getCurrentTimeMills(), phaseData.getTimeZone()), width / 2f, titleBarHeight + DeviceTool.dp2px(20), textPaint);


        // Deleting old files, adding the QR code and writing the image run on the io scheduler.
        // Any error becomes false, and on the main thread the share manager learns whether the
        // image is ready. onDestroy disposes this.
        shareDisposable = Observable.fromCallable(() -> {
            deleteOldShareImages();
            ShareImageControl control = new ShareImageControl(picture, R.color.phase_share_qr_background,
                    null, false, localPath);
            return ShareImageManager.addPhaseQR2Share(control);
        }).onErrorReturnItem(false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> shareManager.prepareSuccess(ObjectsCompat.equals(Boolean.TRUE, success)));
        // Each channel gets a content type: picture, picture with text, or text only for MESSAGE.
        return new ShareContentConfig.Builder(DeviceTool.getStringById(R.string.phase_share_title), sharedText)
                .localImagePath(localPath)
                .shareUrl("https://promo.dradenix.com/moji_download/download.html")
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
                .build();
    }

    /**
     * The market link always names the same app id; pkg only restricts which store handles it.
     * When nothing resolves, or any exception is thrown, the web download page opens instead.
     */
    private void openMarket(String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=com.yingwen.photographertoolschina");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first lets a missing store fall through to the download page instead of
            // starting an activity that doesn't exist.
            ComponentName cn = intent.resolveActivity(getPackageManager());
            if (cn != null) {
                intent.setComponent(cn);
                startActivity(intent);
            } else {
                openDownloadPage();
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            openDownloadPage();
        }
    }

    /**
     * Creates the new subscription before asking the picker and banner to reload, so the emitters
     * exist when their LiveData values arrive.
     */
    private void reloadData() {
        MJLogger.i(TAG, "reloadData");
        initDataSubscription();
        statusLayout.showLoadingView();
        datePickerView.reloadCityData();
        bannerView.reloadCityData();
    }

    /**
     * Runs after layout through post. It returns without showing the guide if any target view is
     * missing or not yet placed, so the guide stays hidden until a later successful load.
     */
    private void positionGuide(RelativeLayout guideLayout) {
        if (guideLayout == null) {
            return;
        }
        guideLayout.setOnClickListener(view -> {
            PhasePreference phasePreference = new PhasePreference();
            phasePreference.setGuideShowed(true);
            guideLayout.setVisibility(View.GONE);
        });
        View guideCity = guideLayout.findViewById(R.id.guide_city);
        View guideUp = guideLayout.findViewById(R.id.guide_up);
        View guideKnow = guideLayout.findViewById(R.id.guide_know);
        View phaseImage = findViewById(R.id.phase_image_view);
        View phaseText = findViewById(R.id.phase_text_view);
        View planitPowered = findViewById(R.id.moon_phase_planit);
        View titleBarCity = titleBar.getTitleView();
        if (guideCity == null || guideUp == null || guideKnow == null
                || phaseImage == null || phaseText == null || planitPowered == null
                || titleBarCity == null) {
            return;
        }
        Rect imageRect = new Rect(), localTimeRect = new Rect(),
                phaseTextRect = new Rect(), poweredRect = new Rect(),
                cityRect = new Rect();
        // The non-short-circuit & makes every check run and fill its rect. The && terms then
        // require each used edge to be positive and the local time text to start below the phase
        // text.
        if (checkViewVisibleRect(phaseImage, imageRect) & checkViewVisibleRect(localTimeView, localTimeRect)
                & checkViewVisibleRect(phaseText, phaseTextRect) & checkViewVisibleRect(planitPowered, poweredRect)
                & titleBarCity.getGlobalVisibleRect(cityRect) && imageRect.top > 0
                && localTimeRect.top > 0 && phaseTextRect.bottom > 0 && localTimeRect.top > phaseTextRect.bottom
                && poweredRect.bottom > 0 && cityRect.top > 0 && cityRect.left > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideCity.getLayoutParams();
            lp.topMargin = cityRect.top - DeviceTool.dp2px(13);
            lp.leftMargin = cityRect.left - DeviceTool.dp2px(38);
            guideCity.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) guideUp.getLayoutParams();
            lp.topMargin = imageRect.top + DeviceTool.dp2px(68);
            guideUp.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) guideKnow.getLayoutParams();
            // Example: powered bottom 2000, local time top 1500 and phase text bottom 1300 give
            // 500 + 100 - 29dp; at density 3 that is 600 - 87 = 513.
            lp.bottomMargin = (poweredRect.bottom - localTimeRect.top) + (localTimeRect.top - phaseTextRect.bottom) / 2 - DeviceTool.dp2px(29);
            guideKnow.setLayoutParams(lp);

            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the drawing cache into a mutable RGB_565 bitmap, so the cache can be destroyed at
     * once and the copy can be drawn into later.
     */
    private static Bitmap captureScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        decorView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Cities without a name are ignored and the previous cityInfo is kept. The share title bar
     * mirrors the title so share images show the same city.
     */
    private void updateCityTitle(@Nullable SimpleCityInfo cityInfo) {
        if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCityNam())) {
            return;
        }
        this.cityInfo = cityInfo;
        titleBar.setTitleText(cityInfo.getCityNam());
        shareTitleBar.setTitleText(titleBar.getTitleText());
        // The location tag appears on the right only for the located city; 0 leaves that side
        // empty.
        int rightDrawableRes = cityInfo.isLocationCity() ? R.drawable.location_tag : 0;
        titleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, rightDrawableRes, 0);
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Called once per subscription with the merged result.
     */
    private void updateViewStatus(boolean viewSucceed) {
        connected = DeviceTool.isConnected();
        MJLogger.i(TAG, "updateViewStatus:" + viewSucceed);
        // A failure with no city data, for an area other than the last one requested, starts a
        // weather update instead of showing an error; its listener then reloads. A second failure
        // for the same area falls through to the error view.
        if (!viewSucceed && datePickerView.getCurrentCityLatLng().getValue().getNoData()) {
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            if (requestedArea == null
                    || !requestedArea.equals(currentArea)) {
                MJLogger.i(TAG, "updateViewStatus: failed but area changed, waiting for update new area weather:" + currentArea);
                dataDisposable.dispose();
                requestWeather(currentArea);
                return;
            }
        }
        if (!viewSucceed) {
            if (DeviceTool.isConnected()) {
                // The retry forces a weather refresh when online; the offline retry just requests
                // again.
                statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.phase_no_data), null, 0, getString(R.string.phase_refresh), view -> {
                    AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                    WeatherProvider.getInstance().setWeatherNeedForceUpdate(areaInfo);
                    requestWeather(areaInfo);
                });
            } else {
                statusLayout.showNetworkUnaviable(view -> {
                    AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                    requestWeather(areaInfo);
                });
            }
            // Hides calendar and share, at indexes 0 and 1, while there is no content.
            titleBar.hideActionAt(0);
            titleBar.hideActionAt(1);
        } else {
            statusLayout.showContentView();
            if (connected) {
                if (titleBar.getActionCount() == 0) {
                    addTitleActions();
                }
                titleBar.showActionAt(0);
                titleBar.showActionAt(1);
            }
            showGuideIfNeeded();
        }
        // Ends this subscription so later LiveData values are ignored until reloadData subscribes
        // again.
        dataDisposable.dispose();
    }

    public void doShare() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_SHARE_CK);
        // The share manager is created on first use and reused afterwards.
        if (shareManager == null) {
            shareManager = new MJThirdShareManager(this, null);
        }
        ShareContentConfig config = createShareConfig();
        if (config != null) {
            shareManager.doShare(ShareFromType.MoonPhase, config, true);
        } else {
            PatchedToast.makeText(this, R.string.share_data_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the area manager reloads, unless an update for the same area is still
        // running, in which case its listener will reload. An update for a different area is
        // cancelled first.
        if (requestCode == REQ_CHANGE_CITY) {
            MJLogger.i(TAG, "onActivityResult");
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            if (pendingArea != null && pendingArea.equals(currentArea)) {
                if (WeatherUpdater.isUpdating(currentArea)) {
                    return;
                }
            } else if (pendingArea != null && weatherUpdater != null) {
                weatherUpdater.cancel(weatherListener);
            }

            reloadData();
        } else if (requestCode == REQUEST_CODE_CHANGE_TIME && Activity.RESULT_OK == resultCode && data != null) {
            // Defaults to 0 when the extra is missing.
            long time = data.getLongExtra("time", 0);
            MJLogger.d(TAG, "change time is " + time);
            datePickerView.scrollToTime(time);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and the view model are bound before initTitleBar, and
        // initStatusLayout creates the emitters that observeData pushes into.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunar_phase);
        initEvent();
        datePickerView = this.findViewById(R.id.date_pick_view);
        guideViewStub = findViewById(R.id.guide_layer);
        currentViewPresenter = new CurrentViewPresenter(findViewById(R.id.btn_to_now), datePickerView);
        currentViewPresenter = new CurrentViewPresenter(findViewById(R.id.btn_to_now), datePickerView);
        localTimeView = this.findViewById(R.id.tv_local_time);
        moonriseView = this.findViewById(R.id.rise_view);
        bannerView = this.findViewById(R.id.banner_view);

        // The picked date feeds the local time label, the phase fragment and the back-to-now
        // presenter.
        datePickerView.getPickedData().observe(this, localTimeView);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.phase_fragment);
        if (fragment instanceof LunarPhaseFragment) {
            LunarPhaseFragment phaseFragment = (LunarPhaseFragment) fragment;
            datePickerView.getPickedData().observe(phaseFragment, phaseFragment);
            datePickerView.getScrollStateData().observe(phaseFragment, phaseFragment.getDatePickerStopObserver());
        }
        datePickerView.getPickedData().observe(this, currentViewPresenter);
        viewModel = ViewModelProviders.of(this).get(LunarPhaseViewModel.class);
        connected = DeviceTool.isConnected();
        initTitleBar();
        initStatusLayout();
        observeData();
        setupPoweredBy();
        startStarAnimation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always sets dataDisposable, while shareDisposable exists only after a share.
        if (!dataDisposable.isDisposed()) {
            dataDisposable.dispose();
        }
        if (shareDisposable != null && !shareDisposable.isDisposed()) {
            shareDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time in front since onResume, reported as a duration event.
        long du = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_DU, "0", du);
        starAnimationView.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        getWindow().setBackgroundDrawable(null);
        starAnimationView.resumeAnimation();
    }

    @Override
    protected String getPageTag() {
        return "moon";
    }
}
