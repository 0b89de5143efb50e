package com.dradenix.mjweather;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.SceneClickFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

/**
 * @desc 天气首页
 */

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
        ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity,
        WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {
    private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);
    private CommonAdView mTitleAdView;
    private MJThirdShareManager mShareManager;
    private boolean mIsDay = true;//默认为true
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private WeatherObserver mWeatherObserver;
    private SensorManager mSensorManager;
    private SensorEventListener mListener;
    Handler mHandler;

    private List<AreaInfo> mAreaInfoList = new ArrayList<AreaInfo>();
    private AreaInfo mCurArea;
    private int currentAreaIndex;
    private String mShareImgWXPath; //微信分享图地址
    private String mShareImgPath;
    private ImageView mTitleVip;
    private ImageView mTitleVipTag;
    private ImageView mIvShare;
    private ImageView ivAddCity;
    private LinearLayout llCityName;
    private LinearLayout llWeatherUpdateStatus;
    private RelativeLayout rlAbnormalArrowLayout;
    private RelativeLayout mainTitleBar;
    private TextView tvAreaName;
    private TextView tvStatus;
    private boolean mIsCn;
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    /**
     * 信用分享
     */
    @Nullable
    private ICreditApi mCreditApi;

    private class WeatherObserver extends ContentObserver {

        public WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Pending 77 and 55 messages are dropped before 66 is posted, so a burst of content
            // changes does not also run those older queued actions.
            mHandler.removeMessages(77);
            mHandler.removeMessages(55);
            Message msg = mHandler.obtainMessage(66);
            // The changed URI travels in msg.obj so the handler can tell which weather entry
            // changed.
            msg.obj = uri;
            mHandler.sendMessage(msg);
        }
    }

    private void initView(View rootView) {
        llCityName = (LinearLayout) rootView.findViewById(R.id.rl_city_name);
        llCityName.setOnClickListener(this);
        llWeatherUpdateStatus = (LinearLayout) rootView.findViewById(R.id.ll_status);
        llWeatherUpdateStatus.setOnClickListener(this);
        rlAbnormalArrowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_abnormal_arrow_layout);
        rlAbnormalArrowLayout.setOnClickListener(this);
        addTitleBarAnimation();

        tvAreaName = (TextView) rootView.findViewById(R.id.area_name_tv);
        tvAreaName.setOnClickListener(this);
        ivAddCity = (ImageView) rootView.findViewById(R.id.iv_add_city);

        rootView.findViewById(R.id.add_city_click_area).setOnClickListener(this);
        tvStatus = (TextView) rootView.findViewById(R.id.status_text);

        mTitleVip = (ImageView) rootView.findViewById(R.id.iv_title_vip);
        mTitleVip.setOnClickListener(this);

        mTitleVipTag = (ImageView) rootView.findViewById(R.id.iv_title_vip_tag);

        mIvShare = (ImageView) rootView.findViewById(R.id.share_iv);

        // mTitleAdView must already be set before initView runs, or this line throws.
        mTitleAdView.setOnClickListener(this);

        ivAddCity.setOnClickListener(this);
        ivAddCity.setBackgroundDrawable(new MJStateDrawable(R.drawable.open_plus));

        mIvShare.setOnClickListener(this);
        mIvShare.setBackgroundDrawable(new MJStateDrawable(R.drawable.share_selector));

        // On API 19 and later the title bar is made taller by the status bar height so its content
        // sits below the status bar; this is skipped while mainTitleBar is null.
        if (Build.VERSION.SDK_INT >= 19 && this.mainTitleBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mainTitleBar.getLayoutParams();

            lp.height = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight());

            this.mainTitleBar.setLayoutParams(lp);
        }
        mDragFloatButton = (DragFloatButton) rootView.findViewById(R.id.dfb_weather_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        // The floating button starts on the right edge, halfway down the screen.
        mDragFloatButton.setDistanceXY(false, DeviceTool.getScreenHeight() / 2f);
    }

    private boolean isInUpdateState(WeatherPageView weatherPageView) {
        if (weatherPageView == null) {
            return false;
        }
        // Both UPDATE and RETRY count as updating; a city with no recorded state yields null and
        // counts as not updating.
        return CITY_STATE.UPDATE == mCityStates.get(weatherPageView.getCityArea().getCacheKey()) ||
                CITY_STATE.RETRY == mCityStates.get(weatherPageView.getCityArea().getCacheKey());
    }

    /**
     * The credit API is looked up lazily and may stay null, in which case the share credit is
     * skipped.
     */
    private void opCreditShare() {
        if (mCreditApi == null) {
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (mCreditApi != null) {
            mCreditApi.opCredit(11);
        }
    }


    private ShareContentConfig prepareShareData(final Weather curWeather) {
        ShareContentConfig.Builder builder = null;
        ForecastDayList.ForecastDay curDay;
        mBitmapList = null;
        try {
            if (null != curWeather) {
                APIManager.register(IMainShareAPI.class, this);
                // Age of the shown data in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, so data
                // older than two hours only raises a toast and the share still goes ahead.
                long updateDuration = System.currentTimeMillis() - curWeather.mDetail.mTimeStamp;
                if (updateDuration > 2 * 60 * 60 * 1000) { //数据2个小时没有更新
                    PatchedToast.makeText(getActivity(), getResources().getText(R.string.share_content_outdate),
                            Toast.LENGTH_SHORT).show();
                }
                String weaherDsp = getWeatherDspForShare(curWeather);
                long cityId = curWeather.mDetail.mCityId;
                // Index of today within the forecast list; the day after it is read only when i +
                // 1 is still inside the list, so a one-day list leaves out the tomorrow line.
                int i = ForecastDayList.getCurrentDayIndex(curWeather);
                curDay = curWeather.mDetail.mForecastDayList.mForecastDay.get(i);

                String title = curWeather.mDetail.mCityName + " " + curWeather.mDetail
                        .mCondition.mCondition + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curWeather
                        .mDetail.mCondition.mTemperature, true);
                //分享目前天气信息
                String wxTitle = AppDelegate.getAppContext().getString(R.string.today);
                //微信分享的城市名称
                String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(mCurArea);

                String temperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(curWeather.mDetail.mCondition
                        .mTemperature, true);
                String min = UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true);
                String max = UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, true);
                String wxTodayCondition = curWeather.mDetail.mCondition.mCondition;
                wxTitle = cityName + " " + temperature + " " + wxTitle + " " + wxTodayCondition + " " + min + "~" + max;

                String content;
                if (mIsDay) {
                    content = "" + getString(R.string.share_tody);
                    // When day and night conditions match, the condition is written once instead
                    // of "day to night".
                    if (curDay.mConditionDay.equals(curDay.mConditionNight)) {
                        content = content + curDay.mConditionDay;
                    } else {
                        content = content + curDay.mConditionDay + getString(R.string.share_to) + curDay.mConditionNight;
                    }
                    content = content + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, false) + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true) + "\n";
                } else {
                    content = getString(R.string.share_tonight);
                    content = content + curDay.mConditionNight + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true) + "\n";
                }
                // A cityId of zero or below falls back to 33 in the share link.
                String share_url = "http://m.skycast.example/param?internal_id=" + (cityId > 0 ? cityId : 33) + "&from=skycast";
                if (i + 1 < curWeather.mDetail.mForecastDayList.mForecastDay.size()) {
                    content = content + getString(R.string.share_tomorrow);
                    curDay = curWeather.mDetail.mForecastDayList.mForecastDay.get(i + 1);
                    if (curDay.mConditionDay.equals(curDay.mConditionNight)) {
                        content = content + curDay.mConditionDay;
                    } else {
                        content = content + curDay.mConditionDay + getString(R.string.share_to) + curDay.mConditionNight;
                    }
                    content = content + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, false) + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true);

                }
                String shareContent = weaherDsp + getString(R.string.share_look_deatil);
                // The image file names carry the city id, so each city keeps its own share and
                // WeChat images, while the thumbnail path is one fixed file shared by all cities.
                mShareImgPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "MJSharePic" + curWeather.mDetail.mCityId + ".png";
                mShareImgWXPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "MJShareWXPic" + curWeather.mDetail.mCityId + ".png";
                final String shareImgThumbPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "share_thumb" + ".jpg";

                final WeatherPageView weatherPageView = getCurrentPageView();
                builder = new ShareContentConfig.Builder(title, content);
                builder.wbFriendContent(shareContent)
                        .wxFriendTitle(wxTitle)
                        .wxFriendContent(wxTitle)
                        .messageContent(shareContent)
                        .messageContent(shareContent)
                        .localImagePath(mShareImgPath)
                        .thumbImagePath(shareImgThumbPath)
                        .shareUrl(share_url)
                        .miniProgramName(getString(R.string.mini_program_moji))
                        .miniProgramPath(getString(R.string.mini_program_index, mCurArea
                                .cityId, cityName))
                        .wechatFriendNetPath("https://oss.skycast.example/app_share/20190320_daily_weather.png")
                        .wechatFriendLocalImagePath("")
                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
                // The poster share channel is added only when mIsCn is set.
                if (mIsCn) {
                    builder.putShareType(ShareChannelType.GENERATE_POSTER, ShareContentType.POSTER);
                }

                ShareContentConfig shareContentConfig = builder.build();
                //微信本地分享图路径
                shareContentConfig.setWXLocalImagePath(mShareImgWXPath);
                shareContentConfig.setWXFriendLocalImagePath(null);

                if (null != weatherPageView) {
                    // The compare-and-set lets only one bitmap capture run at a time; a tap while
                    // one is pending sends no new capture but still returns the config. The flag
                    // is static, so it is shared by every instance of this fragment.
                    if (mShareInProgress.compareAndSet(false, true)) {
                        // The callback may fire after the fragment has left its activity, so the
                        // image task starts only while the fragment is still added and has an
                        // activity.
                        weatherPageView.getShareBitmap(bitmapList -> {
                            if (isAdded() && !isDetached() && getActivity() != null) {
                                final ShareImageTask shareImageTask = new ShareImageTask(mShareImgPath,
                                        mShareImgWXPath, shareImgThumbPath, getString(R.string.share_weather), bitmapList);
                                shareImageTask.execute(ThreadType.CPU_THREAD, new Void[0]);
                            }
                        });
                    }
                    MJLogger.i("TabWeatherFragment", "share image create getShareBitmap");
                }

            }
        } catch (Exception e) {
            MJLogger.e("TabWeatherFragment", e);
            if (null != mShareManager) {
                mShareManager.prepareSuccess(false);
            }
        }

        // Builds a second config from the same builder; the one built earlier and given the WeChat
        // local image paths is not the one returned. Returns null when curWeather is null or when
        // an exception was thrown before the builder was created.
        return (null != builder) ? builder.build() : null;
    }

    /**
     * Maps each share channel to the code sent with the share click event; other channels send no
     * event.
     */
    private void recordShareChannelClick(ShareChannelType shareChannelType ) {
        switch ( shareChannelType ) {
            case GENERATE_POSTER:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "1");
                break;
            case WX_FRIEND:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "2");
                break;
            case WX_TIMELINE:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "3");
                break;
            case WB:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "4");
                break;
            case QQ:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "5");
                break;
        }
    }

    /**
     * 注册天气更新监听
     */
    private void registerObserver() {
        if (getActivity() != null) {
            mWeatherObserver = new WeatherObserver(mHandler);
            getActivity().getContentResolver().registerContentObserver(
                    WeatherDataProvider.getAllWeatherUri(getActivity().getPackageName()), true, mWeatherObserver);
        }
    }

    /**
     * Each guard returns early and quietly: the sensor is registered only for a visible, added
     * fragment on a device with a barometer, with no listener already set, and with a located city
     * whose weather detail is loaded.
     */
    private void registerPressureSensor() {
        MJLogger.d("TabWeatherFragment", "registerPressureSensor");
        if (!isAdded()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (!DeviceTool.hasBarometer()) {
            return;
        }
        // A non-null listener means a reading is already pending, so a second registration is
        // never made.
        if (mListener != null) {
            return;
        }
        if (!MJAreaManager.hasLocationArea()) {
            return;
        }

        AreaInfo locationArea = MJAreaManager.getLocationArea();
        Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
        if (weather == null || weather.mDetail == null) {
            return;
        }
        // The city id is captured now so the reading is tied to the city that was located at
        // registration time, even if the location changes before the sensor reports.
        final long cityId = weather.mDetail.mCityId;
        MJLogger.d("TabWeatherFragment", "registerPressureSensor has presssure sensor cityID:" + cityId);

        if (mSensorManager == null && getActivity() != null) {
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor pressureSensor = null;
        if (mSensorManager != null) {
            pressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        }
        if (pressureSensor == null) {
            return;
        }
        mListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                MJLogger.d("TabWeatherFragment", "onSensorChanged pressure:" + event.values[0] + ", cityID:" + cityId);
                // Only the first reading is used; the listener is removed before the value is
                // posted to the handler thread.
                unregisterPressureSensor();
                mHandler.post(new PressureSensorEventRunnable(event.values[0], cityId));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        mSensorManager.registerListener(mListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Message 91 is posted ten seconds (1000 * 10 ms) after registration; any earlier pending
        // 91 is removed first so only one stays queued.
        mHandler.removeMessages(91);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(91), 1000 * 10);
    }

    /**
     * The area list is refilled first because the current index and area are derived from it, and
     * the title bar and indicator read those values afterwards.
     */
    private void reloadData() {
        mAreaInfoList.clear();
        mAreaInfoList.addAll(getAllAreas());
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        updateTitleBar();
        hideIndicatorWhenOnlyOneArea();
    }

}
