/*
 * Runs the short-term forecast screen: a radar map fragment plus an info area that holds either
 * the weather fragment or the snow fragment, chosen through onMapModeChange. onCreate reads the
 * launch extras, adds the weather fragment and registers presenters and this activity on the map
 * fragment as subscribers and as the load callback. When the map marker moves, the title bar fades
 * out, its address text is swapped and it fades back in; that address is reused in the share text.
 * The share action stays hidden until the load flags are both set. Tapping it snapshots the title,
 * info and map views and composes the share image on an IO thread.
 */
package com.dradenix.mjweather.shorttimedetail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AppStateChangeEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjsnowmodule.ShortSnowDataModel;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.snow.SnowWeatherFragment;
import com.dradenix.mjweather.shorttimedetail.snow.SnowWeatherPresenter;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapFragment;
import com.dradenix.mjweather.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.mjweather.shorttimedetail.weather.ShortWeatherFragment;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherViewPresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.PushType;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "short/time")
public class ShortTimeCastActivity extends MJActivity implements
    MapEventSubscriber, PageLoadStatus {
    /**
     * Intent extra key for the CALLER ordinal; open writes it and reportCallerSource reads it.
     */
    public static final String sCaller = "caller";
    private RadarMapFragment radarMapFragment;

    private SnowWeatherFragment snowFragment;

    private Fragment weatherFragment;

    private MJTitleBar titleBar;
    private MJThirdShareManager shareManager;
    private WeatherViewPresenter weatherPresenter;
    private Animator fadeOutAnimator;
    private Animator fadeInAnimator;
    /**
     * Set by handleLaunchExtras for a type-0 push and read by initView to call openPush, so
     * onCreate must handle the extras before initView.
     */
    private boolean pushEnabled;
    /**
     * Uptime baseline for stay-time events; reset when the app returns to the foreground and read
     * on finish and on going to the background.
     */
    private long stayStartTime;
    private FunctionStat functionStat;
    /**
     * Starts true and nothing here sets it false, so a successful map load alone is enough to
     * reveal the share action.
     */
    private boolean weatherLoaded = true;
    private boolean mapLoaded = false;
    /**
     * Last address shown in the title, used as the prefix of the share text; it is null until the
     * first marker change.
     */
    private String address;

    private void checkDeviceTime() {
        ProcessPrefer prefer = new ProcessPrefer();
        long serverTime = prefer.getServerTimestamp();
        long deviceTime = System.currentTimeMillis();

        // The absolute difference catches a clock that is either ahead or behind. For example, a
        // device 8 days off the stored server time gets the toast, while one 6 days off does not.
        if ((Math.abs(deviceTime - serverTime)) > DateUtils.WEEK_IN_MILLIS) {
            PatchedToast.makeText(this, R.string.device_time_error, Toast.LENGTH_LONG).show();
        }
    }

    private void handleLaunchExtras(Bundle bundle) {
        if (bundle != null) {
            // A missing "type" reads as -1 and is ignored. Only type 0 saves the snow point, with
            // lat/lon defaulting to 0 when absent, and enables push.
            int push_type = bundle.getInt("type", -1);
            if (push_type == 0) {
                ShortSnowDataModel.saveSnowData(bundle.getDouble("lat", 0), bundle.getDouble("lon", 0));
                pushEnabled = true;
            }
        }
    }

    /**
     * Called from both load callbacks, so whichever arrives last reveals the share action.
     */
    private void checkLoadsComplete() {
        if (weatherLoaded && mapLoaded) {
            showShareAction();
        }
    }

    /**
     * 在子线程中合成分享图
     */
    private void composeShareImage(final Bitmap titleBitmap, final Bitmap infoBitmap, final Bitmap mapBitmap, final Bitmap mapCacheBitmap, final String imagePath) {
        // The work runs on an IO thread, and prepareSuccess is called from that worker thread.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                // Pieces are stacked in order: title, info, the map screenshot if one arrived,
                // then the map container snapshot.
                List<ShareImageManager.BitmapCompose> shareBitmaps = new ArrayList<>();
                shareBitmaps.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap));
                shareBitmaps.add(ShareImageManager.BitmapCompose.getInstance(infoBitmap));
                if (mapCacheBitmap != null) {
                    shareBitmaps.add(ShareImageManager.BitmapCompose.getInstance(mapCacheBitmap));
                }
                ShareImageManager.BitmapCompose bitmap = ShareImageManager.BitmapCompose.getInstance(mapBitmap);
                if (mapCacheBitmap != null) {
                    // A negative spacing equal to the screenshot height, such as -600 for a
                    // 600-pixel screenshot, moves the container snapshot up by that height instead
                    // of placing it after the screenshot.
                    bitmap.topSpacing = -mapCacheBitmap.getHeight();
                }
                shareBitmaps.add(bitmap);
                ShareImageControl imageControl = new ShareImageControl(ShareImageManager
                    .composeBitmap(shareBitmaps), MJSceneManager.getInstance().getBlurPath(), false, imagePath);
                // The result of adding the QR code tells the share manager whether the image is
                // ready.
                final boolean success = ShareImageManager.addQR2Share(ShortTimeCastActivity.this, imageControl);
                shareManager.prepareSuccess(success);
            }
        }, ThreadType.IO_THREAD);

    }

    /**
     * Returns null when there is no current area, the area is not a location area, the
     * short-forecast text is empty, or any step throws; the caller then shows a failure toast. The
     * finally block restores the hidden UI and ends share mode even on those early returns.
     */
    private ShareContentConfig buildShareContentConfig() {
        ShareContentConfig.Builder config;
        try {
            // beginShare is paired with endShare in the finally block.
            radarMapFragment.beginShare();
            AreaInfo areaInfo = MJAreaManager.getCurrentArea();
            // Only a location-based current area can be shared.
            if (areaInfo == null || !areaInfo.isLocation) {
                return null;
            }
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weather == null || weather.mDetail == null || weather.mDetail.mShortData == null ||
                TextUtils.isEmpty(weather.mDetail.mShortData.content)) {
                return null;
            }
            String content;
            // 有不下雨文案和横幅时使用二者，否则使用短时预报文案
            if (!TextUtils.isEmpty(weather.mDetail.mShortData.noRainContent)
                    && !"null".equalsIgnoreCase(weather.mDetail.mShortData.noRainContent)
                    && !TextUtils.isEmpty(weather.mDetail.mShortData.banner)
                    && !"null".equalsIgnoreCase(weather.mDetail.mShortData.banner)) {
                // For example, address A, no-rain text N and banner B give "A N（B）"; the tip is
                // appended after a space below.
                StringBuilder builder = new StringBuilder();
                builder.append(address).append(" ").append(weather.mDetail.mShortData.noRainContent).
                        append("（").append(weather.mDetail.mShortData.banner).append("）");
                content = builder.toString();
            } else {
                content = address + " " + weather.mDetail.mShortData.content;
            }
            content = content + " " + getString(R.string.moji_tip);
            // The millisecond prefix gives each share a distinct file. The same path goes to the
            // composer and to the config, so the file is written later on the IO thread.
            String imagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "short_share.jpg";
            final View infoView = findViewById(R.id.fl_info);
            // The back view, the right layout and the unshareable parts are hidden so the
            // snapshots leave them out; they are restored in finally.
            titleBar.hideBackView();
            titleBar.hideRightLayout();
            weatherPresenter.hideUnShare();

            // Turning the cache off and on drops any stale bitmap, so buildDrawingCache captures
            // the current screen with the parts above hidden.
            infoView.setDrawingCacheEnabled(false);
            infoView.setDrawingCacheEnabled(true);
            infoView.buildDrawingCache();
            final Bitmap infoBitmap = infoView.getDrawingCache();

            titleBar.setDrawingCacheEnabled(false);
            titleBar.setDrawingCacheEnabled(true);
            titleBar.buildDrawingCache();
            final Bitmap titleBitmap = titleBar.getDrawingCache();

            View mapView = findViewById(R.id.map_container);
            mapView.setDrawingCacheEnabled(false);
            mapView.setDrawingCacheEnabled(true);
            // No explicit build here; with caching enabled, getDrawingCache builds the cache
            // itself when none exists.
            final Bitmap mapBitmap = mapView.getDrawingCache();
            // The screenshot arrives asynchronously, often after finally has restored the title
            // bar, so composition uses the bitmaps captured above. Only the two-argument callback
            // composes the image.
            radarMapFragment.getScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {

                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                    composeShareImage(titleBitmap, infoBitmap, mapBitmap, bitmap, imagePath);
                }
            });

            // 小程序分享标题
            String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(areaInfo);
            String wxTitle = buildWechatTitle(weather, cityName);
            // The title is empty and the text is the built content. The WeChat friend channel is
            // switched to a mini-program share with a fixed network image and an empty local path.
            config = new ShareContentConfig.Builder("", content)
                    .shareUrl("https://share.weather.example/appmall/downloadlink")
                    .localImagePath(imagePath)
                    .wxFriendTitle(wxTitle)
                    .miniProgramName(getString(R.string.mini_program_moji))
                    .miniProgramPath(getString(R.string.mini_program_share_short,areaInfo.cityId, cityName))
                    .wechatFriendLocalImagePath("")
                    .wechatFriendNetPath("https://share.weather.example/app_share/20190320_two_hours.png")
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
        } catch (Exception e) {
            // Any exception gives null; finally still runs first.
            MJLogger.e("ShortTimeCastActivity", e);
            return null;
        } finally {
            weatherPresenter.showUnShare();
            titleBar.showBackView();
            titleBar.showRightLayout();
            radarMapFragment.endShare();
        }
        // Reached only when the try block ran to the end, so config is set here.
        return config.build();
    }

    /**
     * 城市名 + 短时预报文案
     */
    private String buildWechatTitle(Weather report, String cityName) {
        // Assumes mDetail.mShortData is non-null, which buildShareContentConfig checks before
        // calling.
        StringBuilder builder = new StringBuilder();
        builder.append(cityName);
        builder.append(" ").append(report.mDetail.mShortData.content);
        return builder.toString();
    }

    private SnowWeatherFragment getSnowFragment() {
        // Created lazily and cached. initView calls this before the fragment is ever added, so its
        // presenter can be subscribed to the map early.
        if (snowFragment == null) {
            snowFragment = new SnowWeatherFragment();
        }
        return snowFragment;
    }

    private Fragment getWeatherFragment() {
        if (weatherFragment == null) {
            weatherFragment = new ShortWeatherFragment();
        }
        return weatherFragment;
    }

    private void reportCallerSource() {
        if (getIntent().getExtras() != null) {
            // With extras present but no caller extra, H5 is the default. The stored int must be a
            // valid CALLER ordinal, otherwise values()[source] throws.
            int source = getIntent().getIntExtra(sCaller, CALLER.H5.ordinal());
            CALLER caller = CALLER.values()[source];
            // INDEX reports "1" and PUSH reports "2". PUSH also reports a push-open event when the
            // "where" extra is "push". H5 and UNKNOWN report nothing.
            switch (caller) {
                case INDEX:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_PAGE_SHOW, "1");
                    break;
                case PUSH:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_PAGE_SHOW, "2");
                    String source1 = getIntent().getStringExtra("where");
                    if (!TextUtils.isEmpty(source1) && "push".equals(source1)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.SHORT_FORECAST.getTag());
                    }
                    break;
                case H5:
                    break;
                case UNKNOWN:
                default:
                    break;
            }
        } else {
            MJLogger.e("ShortTimeCastActivity", "onCreate: miss source " + getIntent().toString());
        }
    }

    private void showShareAction() {
        // Index 0 is the share icon, the only action added in initTitleBar.
        titleBar.showActionAt(0);
    }

    private void updateAddressTitle(String streetName, String address, final boolean isFromLocation, LatLng latLng) {
        MJLogger.i("ShortTimeCastActivity","road "+streetName+" address:"+address+" isFromLocation:"+isFromLocation );
        // With no street and no address, a coordinate label is built. For example, lat 39.9042 and
        // lon -116.4 give "N39.90°，W116.40°"; a latitude of exactly 0 shows as "S" because only
        // values above 0 count as north.
        if (TextUtils.isEmpty(streetName) && TextUtils.isEmpty(address)) {
            StringBuilder sb = new StringBuilder();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String lat = decimalFormat.format(Math.abs(latLng.latitude));
            String lon = decimalFormat.format(Math.abs(latLng.longitude));
            String cardinalDirectionLat = latLng.latitude > 0 ? "N" :"S" ;
            String cardinalDirectionLon = latLng.longitude > 0 ? "E" : "W" ;
            sb.append(cardinalDirectionLat).append(lat).append("°，").append(cardinalDirectionLon).append(lon).append("°");
            address = sb.toString();
        } else if (!TextUtils.isEmpty(streetName) || TextUtils.isEmpty(address)) {
            // Street names that start with an optional letter followed by a digit, such as "12th
            // Ave", are dropped, so only the address is formatted. "Main St" is kept.
            boolean pass = streetName.matches("^[A-Za-z]?[0-9]+.*");
            address = UIHelper.formatAddressInfo(address, pass ? "" : streetName);
        }
        // Re-aimed at the title bar on every call before starting.
        fadeInAnimator.setTarget(titleBar);
        fadeOutAnimator.setTarget(titleBar);
        final String displayAddress = address;
        // Earlier listeners are removed on each call, so only the latest one stays on
        // fadeOutAnimator. When the fade-out ends, the title text is swapped and the fade-in
        // starts.
        fadeOutAnimator.removeAllListeners();
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeInAnimator.start();
                if (isFromLocation) {
                    String locationAddress = UIHelper.formatLocationAddressUseWeatherData();
                    UIHelper.setTitleBarWithAddressLocationIcon(titleBar, locationAddress);
                } else {
                    UIHelper.setTitleBarWithoutAddressLocationIcon(titleBar, displayAddress);
                }
            }
        });
        fadeOutAnimator.start();
        // Stored right away although the title text changes only when the fade-out ends. For
        // location updates the title shows weather-data text, yet this field still keeps the
        // computed address.
        this.address = address;
    }

    private void initTitleBar() {

        titleBar =
            (MJTitleBar) findViewById(R.id.tb_title);
        titleBar.setSubTitleSize(11f);
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.white_50p));
        // The share handler builds the config on the main thread at tap time.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {

            @Override
            public void performAction(View view) {
                // Created on the first tap and reused afterwards.
                if (shareManager == null) {
                    shareManager = new MJThirdShareManager(ShortTimeCastActivity.this, null);
                }
                ShareContentConfig config = buildShareContentConfig();
                if (config != null) {
                    shareManager.doShare(ShareFromType.ShortTime, config, true);
                } else {
                    PatchedToast.makeText(ShortTimeCastActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        });

        // Hidden until checkLoadsComplete reveals it.
        titleBar.hideActionAt(0);
    }

    private void initView() {
        // Pending transactions run first so a fragment restored after recreation is found by tag
        // and not added a second time.
        getSupportFragmentManager().executePendingTransactions();
        Fragment weather = getSupportFragmentManager().findFragmentByTag("weather");
        if (weather == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            weather = getWeatherFragment();
            transaction
                .add(R.id.fl_info, weather, "weather");
            // Committed synchronously so the fragment is attached before the presenter wraps it.
            transaction.commitNowAllowingStateLoss();
        }

        // The fragment tagged "weather" must be a ShortWeatherFragment or this cast fails.
        weatherPresenter = new WeatherViewPresenter((ShortWeatherFragment) weather);
        // The snow presenter may be null, which is checked before subscribing.
        SnowWeatherPresenter snowPresenter = getSnowFragment().getSnowWeatherPresenter();

        initTitleBar();
        // The map fragment comes from the layout and must exist before the subscriptions below.
        radarMapFragment = (RadarMapFragment) getSupportFragmentManager().findFragmentById(R.id.short_time_map_view);

        weatherPresenter.setRadarMapFragment(radarMapFragment);

        if (pushEnabled) {
            radarMapFragment.openPush();
        }
        radarMapFragment.addSubscriber(weatherPresenter);
        radarMapFragment.addSubscriber(this);
        radarMapFragment.addLoadCallback(this);
        if (snowPresenter != null) {
            radarMapFragment.addSubscriber(snowPresenter);
        }

        // updateAddressTitle depends on these animators, so marker callbacks must not arrive
        // before initView runs.
        fadeOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_in);

        fadeOutAnimator.setTarget(titleBar);
        fadeInAnimator.setTarget(titleBar);

    }

    /**
     * Stores the caller ordinal that reportCallerSource maps back to a CALLER.
     */
    public static void open(Context context, CALLER caller) {
        SystemClock.uptimeMillis();
        Intent intent = new Intent(context, ShortTimeCastActivity.class);
        intent.putExtra(sCaller, caller.ordinal());
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

        // Reports the time since the last baseline: onCreate, or the last return to the
        // foreground.
        EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_PAGE_STAY_TIME, "",
            SystemClock.uptimeMillis() - stayStartTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAPPStaeChane(AppStateChangeEvent changeEvent) {
        // Returning to the foreground resets the baseline; going to the background reports the
        // elapsed time. For example, a baseline of 10,000 ms and backgrounding at 70,000 ms report
        // 60,000.
        if (changeEvent.fromBacktoFront) {
            stayStartTime = SystemClock.uptimeMillis();
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_PAGE_STAY_TIME, "",
                SystemClock.uptimeMillis() - stayStartTime);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MJLogger.d("ShortTimeCastActivity", "" + newConfig.toString());
        MJLogger.d("ShortTimeCastActivity", " onConfigurationChanged x1 " + getResources().getDimension(R.dimen.x1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_short_time_forecast);
        // Must run before initView, which reads pushEnabled.
        handleLaunchExtras(getIntent().getExtras());
        initView();
        reportCallerSource();
        UIHelper.checkNetOnlineOrNotWithToast();
        DeviceTool.setTransparentStatusBar(getWindow());
        functionStat = FunctionStat.instance();
        // Paired with stayShortCast(false) in onDestroy.
        functionStat.stayShortCast(true);
        this.stayStartTime = SystemClock.uptimeMillis();
        checkDeviceTime();
        MJLogger.d("ShortTimeCastActivity", " onCreate configuration " + getResources().getConfiguration());
        MJLogger.d("ShortTimeCastActivity", " onCreate density " + getResources().getDimension(R.dimen.x1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        functionStat.stayShortCast(false);
    }

    @Override
    public void onMapClickedMarkerPositionChange(LatLng location, String streetName, String address, boolean isFromLocation,
                                                 AreaInfo areaInfo) {
        // Forwards the marker change to the fading title update.
        updateAddressTitle(streetName, address, isFromLocation, location);
        MJLogger.d("ShortTimeCastActivity", "onMapClickedMarkerPositionChange" + address);
    }

    @Override
    public void onMapModeChange(MapMode mode) {

        // Every transaction is committed synchronously, so the tag lookups that follow see the
        // result. Commit failures are logged, not thrown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (mode) {
            case SNOW:
                // The snow fragment is added only the first time snow mode is chosen.
                if (getSupportFragmentManager().findFragmentByTag("snow") == null) {
                    fragmentTransaction.add(R.id.fl_info, getSnowFragment(), "snow");
                    try {
                        fragmentTransaction.commitNowAllowingStateLoss();
                    } catch (Exception e) {
                        MJLogger.e("ShortTimeCastActivity", e);
                    }
                }
                // A fresh transaction is needed because the previous one may already be committed.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(getSupportFragmentManager().findFragmentByTag("snow"));
                fragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag("weather"));
                try {
                    fragmentTransaction.commitNowAllowingStateLoss();
                } catch (Exception e) {
                    MJLogger.e("ShortTimeCastActivity", e);
                }
                break;
            case RADAR:
            case FEED:
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(getSupportFragmentManager().findFragmentByTag("weather"));

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("snow");
                // The snow fragment exists only after snow mode was used once, hence the null
                // check.
                if (fragment != null) {
                    fragmentTransaction.hide(fragment);
                }
                try {
                    fragmentTransaction.commitNowAllowingStateLoss();
                } catch (Exception e) {
                    MJLogger.e("ShortTimeCastActivity", e);
                }
                break;
        }
    }

    @Override
    public void onMapViewLoadSuccess() {
        // Map load success; together with weatherLoaded it decides when sharing is offered.
        this.mapLoaded = true;
        checkLoadsComplete();
    }

    @Override
    public void onServiceDataLoad(EventModel object) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Meizu devices the decor view is handed to MeizuTool.hide on every resume.
        if (MeizuTool.isMeizu()) {
            MeizuTool.hide(getWindow().getDecorView());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWeatherViewLoadSuccess() {
        // Weather view load success, the other half of the share-action condition.
        this.weatherLoaded = true;
        checkLoadsComplete();
    }

    @Override
    protected String getPageTag() {
        return "weather_shorttime";
    }

    /**
     * Ordinals travel in the intent, so reordering these constants changes what existing callers
     * mean: INDEX is 0, PUSH 1, H5 2 and UNKNOWN 3.
     */
    public enum CALLER {
        INDEX,
        PUSH,
        H5,
        UNKNOWN,
    }


    @Override
    protected boolean useEventBus() {
        // The @Subscribe handler onAPPStaeChane relies on the event bus being used for this
        // activity.
        return true;
    }
}
