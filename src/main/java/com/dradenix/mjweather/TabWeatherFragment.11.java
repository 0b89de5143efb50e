package com.dradenix.mjweather;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
    AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
    SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI,
    XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,
    INewBoneAnimationControl {
  public static final String[] STORAGE_GROUP = {"android.permission.WRITE_EXTERNAL_STORAGE",
      "android.permission.READ_EXTERNAL_STORAGE"};
  public static final String[] LOCATION_GROUP =
      {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
  private AreaInfo mCurArea;
  Handler mHandler;
  private WeatherPageCircleIndicator mIndicator;
  private ScreenMonitorManage mScreenMonitor;
  /**
   * Starts empty, never null here. The indicator logic reads its size.
   */
  private List<AreaInfo> mAreaInfoList = new ArrayList<>();
  private boolean mNotificationInitialized = false;
  private boolean mIsDay = true;
  private boolean paused = false;

  public void weatherTabClick(boolean isSearch, WeatherUpdater.UPDATE_TYPE update_type) {
    WeatherPageView currentPageView = getCurrentPageView();
    if (currentPageView != null) {
      currentPageView.eventFeedbackEntranceShow();
      //移动到当前刷新页面的天气卡片位置
      if (mCurArea != null && mCurArea.isLocation) {
        // For the location city, the permission-aware refresh runs only when location permission
        // is held. Otherwise the page just scrolls to top and refreshes.
        if (getContext() != null && EasyPermissions.hasPermissions(getContext(), LOCATION_GROUP)) {
          weatherTabClickPermission(isSearch, currentPageView, update_type);
        } else {
          currentPageView.scrollToTop(isSearch);
          updateCurPageView(currentPageView, update_type);
        }
      } else {
        weatherTabClickPermission(isSearch, currentPageView, update_type);
      }
      // This calls getCurrentPageView() again rather than reusing the checked local, so it relies
      // on the current page not changing during the calls above.
      getCurrentPageView().checkFeeds();
      // Each weather-tab click without storage permission is counted. The dialog manager then
      // decides whether the request dialog, with request code 330, is shown, and records each
      // showing.
      if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP)) {

        StoragePermissionDialogManager.getInstance().recordWeatherTabClick();

        if (StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
          EasyPermissions.requestPermissions(this,
              DeviceTool.getStringById(moji.com.mjweather.R.string.need_storage_permission),
              DeviceTool.getStringById(moji.com.mjweather.R.string.we_need_storage_permission_content),
              android.R.string.ok, android.R.string.cancel,
              330, false,
              STORAGE_GROUP);

          StoragePermissionDialogManager.getInstance().recordStorageDialogShow();

          EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
      }
    }
  }

  public void updateCurCity(WeatherUpdater.UPDATE_TYPE update_type) {
    WeatherPageView weatherPageView = getCurrentPageView();
    updateCurPageView(weatherPageView, update_type);
  }

  @Override
  public String getCaptureType() {
    return "screenshot_weather";
  }

  @Override
  public View contentView() {
    return null;
  }

  @Override
  public void exit() {
  }

  private class CardShowPreferenceChangeListener
      implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Only the two new-card keys matter. All other preference changes are ignored.
      if (DefaultPrefer.KeyConstant.NEW_CARD_FORCE_SHOW.name().equals(key) || DefaultPrefer.KeyConstant.NEED_SHOW_NEW_CARD.name().equals(key)) {
        if (mIndicator != null) {
          boolean isShowIndicator = isNeedShowNewCard() && hasLocationCity();
          if (isShowIndicator) {
            if (mIndicator.getVisibility() != View.VISIBLE) {
              mIndicator.clearAnimation();
              mIndicator.setVisibility(View.VISIBLE);
            }
          } else {
            // Hiding the indicator applies only with one city or none. With several cities it
            // stays visible to show paging.
            if (mAreaInfoList != null && mAreaInfoList.size() <= 1 && mIndicator.getVisibility() == View.VISIBLE) {
              mIndicator.setVisibility(View.GONE);
            }
          }
          mIndicator.requestLayout();
        }
        // A bare AreaInfo flagged isLocation is used to look up the location city's page, since
        // only that page shows the new card.
        AreaInfo info = new AreaInfo();
        info.isLocation = true;
        WeatherPageView pageView = getPageView(info);
        if (pageView != null) {
          pageView.onCardPreferenceChanged();
        }
      }
    }
  }

  private class PressureSensorEventRunnable implements Runnable {
    private float pressure;
    private long cityId;
    private int retryCount;

    public PressureSensorEventRunnable(float pressure, long cityId) {
      this.pressure = pressure;
      this.cityId = cityId;
    }

    @Override
    public void run() {
      // Reporting waits until the MOJI_V3 location is no older than the 135000 ms window. It
      // rechecks every 5 seconds, up to 3 times, then gives up silently.
      if(HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION, 135000L)) {
        MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not ready for city:" + cityId + ", with:" + retryCount + " times");
        // retryCount reaches at most 3. The fourth failed check returns without reposting.
        if(retryCount > 2) {
          return;
        }
        retryCount++;
        mHandler.postDelayed(this, 5000L);
        return;
      }
      MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
      // The coordinates come from the AMap history location, so the event is reported only when
      // that fix exists and succeeded.
      if(location == null || !LocationUtil.isAmapSuccess(location)) {
        MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not valid for city:" + cityId );
        return;
      }
      EventManager.getInstance()
          .notifEvent(EVENT_TAG.WEATHER_AIR_PRESSURE, String.valueOf(pressure),
              EventParams.getProperty(Double.valueOf(location.getLongitude()),
                  Double.valueOf(location.getLatitude()), Long.valueOf(cityId)));
    }
  }

  /**
   * The fragment is held through a SoftReference so queued messages do not keep it alive. Every
   * case must tolerate it being gone, which is why a null result drops the message.
   */
  static class MyHandler extends Handler {
    private SoftReference<TabWeatherFragment> fragmentRef;

    public MyHandler(TabWeatherFragment fragment) {
      this.fragmentRef = new SoftReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      final TabWeatherFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      switch (msg.what) {
        case 93: {
          fragment.mScreenMonitor.addCaptureFunction(fragment);
        }
        break;
        case 97: {
          MJLogger.i("avatarskin", "handle message");
        }
        break;
        case 96: {
          AvatarSkin.getInstance().forceFinisKaichang();
        }
        break;
        case 94: {
          fragment.eventMainPage();
        }
        break;
        case 77:
          MJLogger.d("zdxbgv22", "请求AAAA");
          boolean month = true;
          // Only arg2 == 2 turns month off. Any other value, including an unset 0, passes true to
          // changeAdBg.
          if (msg.arg2 == 2) {
            month = false;
          }
          fragment.changeAdBg(month);
          break;
        case 988:
          MJLogger.i("TabWeatherFragment", "message UPDATE_CITY_STATE_TO_NORMAL");
          fragment.setCityState((AreaInfo) msg.obj, CITY_STATE.NORMAL);
          break;
        case 66:
          MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
          Uri uri = (Uri) msg.obj;
          if (uri == null) {
            break;
          }
          List<String> pathSegments = uri.getPathSegments();
          if (pathSegments == null || pathSegments.size() <= 1) {
            break;
          }
          // Segment 1 carries the city id, so a path with fewer than two segments is dropped
          // before this. A non-numeric segment throws NumberFormatException out of handleMessage.
          int cityId = Integer.parseInt(uri.getPathSegments().get(1));
          // the fourth path segment marks the location city
          boolean isLocation = false;
          // Paths with three or fewer segments are never treated as the location city. Only a
          // fourth segment equal to 93322 marks it.
          if(pathSegments.size() >3){
            isLocation = uri.getPathSegments().get(3).equals(String.valueOf(93322));
          }
          if (isLocation) {
            // A location-city data change re-registers the pressure sensor one second later
            // through message 92.
            this.sendEmptyMessageDelayed(92, 1000L);
          }
          AreaInfo currentArea = MJAreaManager.getCurrentArea();
          // The scene and page react when the changed city is the current one, or when both the
          // current area and the changed data are the location city, whose ids may differ.
          if (currentArea != null && (cityId == currentArea.cityId || (currentArea.isLocation && isLocation))) {
            fragment.changeSceneByEvent(fragment.getCurrentIndex());
            // Pending 77 and 55 messages are removed first, so a burst of data changes leaves a
            // single background change at 1s and a single notify at 1.5s.
            this.removeMessages(77);
            this.removeMessages(55);
            Message message = this.obtainMessage(77);
            // arg2 stays 0 here, so message 77 keeps month true. Only the city-change path sets
            // arg2 to 2.
            message.arg1 = 0;
            this.sendMessageDelayed(message, 1000L);
            this.sendEmptyMessageDelayed(55, 1500L);
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null && weather.mDetail != null) {
              fragment.mIsDay = weather.mDetail.isDay();
            }
            WeatherPageView currentPageView = fragment.getCurrentPageView();
            if (currentPageView != null && currentPageView.getCityArea() != null) {
              // The presenter reloads only when the visible page shows the changed city. The
              // current area alone is not enough, because the user may be on another page.
              if (cityId == currentPageView.getCityArea().cityId || (currentPageView.getCityArea().isLocation && isLocation)) {
                currentPageView.getPresenter().loadWeatherData();
                currentPageView.getPresenter().syncPushToken();
              }
            }
          } else {
            MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
          }
          break;
        case 33:
          MJLogger.d("TabWeatherFragment", "handleMessage: HANDLER_CITY_CHANGE");
          this.removeMessages(77);
          this.removeMessages(55);
          // On a city change the ad background runs immediately with month false. The notification
          // refresh follows 1.5 seconds later.
          Message msgChange = this.obtainMessage(77);
          msgChange.arg1 = 1;
          msgChange.arg2 = 2;
          this.sendMessage(msgChange);
          this.sendEmptyMessageDelayed(55, 1500L);
          break;
        case 55:
          // The notification is started only after message 98 has run once and set
          // mNotificationInitialized. Before that, 55 is ignored.
          if (!fragment.mNotificationInitialized || fragment.getActivity() == null) {
            return;//未初始化过不需要做startNotify
          }
          NotifyPreference setting =
              NotifyPreference.getInstance(fragment.getActivity());
          if (setting == null) {
            return;
          }
          if (setting.getNotifySwitch()) {
            MJLogger.d("TabWeatherFragment", "handleMessage: startNotify");
            NotifyService.startNotify(fragment.getActivity());
          }
          break;
        case 98: {
          if (fragment.getActivity() == null) {
            break;
          }
          NotifyPreference notifyPreference = NotifyPreference.getInstance(fragment.getActivity());
          // move the old widget settings over to the notification preference once
          if (notifyPreference != null && notifyPreference.needTransfer()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            notifyPreference.setNotifySwitch(preferences.getBoolean("setting_personality_widget_switch", true));
            notifyPreference.setExtendEnable(preferences.getBoolean("setting_personality_widget_extend", false));
            notifyPreference.setTextColor(preferences.getInt("setting_personality_widget_font_color", 0));
            notifyPreference.setBackgroundColor(preferences.getInt("setting_personality_widget_background_color", 0));
            notifyPreference.setNeedTransfer(false);
            AutoUpdateManager.updateNotifySetting(notifyPreference.getNotifySwitch());
          }
          if (notifyPreference != null && notifyPreference.getNotifySwitch()) {
            NotifyService.startNotify(fragment.getActivity());
          }
          // The flag is set even when the preference is null, so later 55 messages are allowed to
          // proceed.
          fragment.mNotificationInitialized = true;
          break;
        }
        case 91:
          fragment.unregisterPressureSensor();
          break;
        case 92:

          fragment.unregisterPressureSensor();
          fragment.registerPressureSensor();
          break;
        case 88: {
          // The scene is paused only if the fragment is still paused when this message arrives. A
          // resume in between cancels the effect.
          if(fragment.paused){
            MJSceneManager.getInstance().pause();
          }
          break;
        }
        case 95: {
          DeviceIDManager.INSTANCE.shumeng(null);
          break;
        }
        case 99: {
          if(fragment.getActivity() == null){
            break;
          }
          final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
          DefaultPrefer defaultPrefer = new DefaultPrefer();
          if(defaultPrefer.getUserControlFPS()){
            if(preferences.getBoolean("setting_develop_console_fps_off", false)){
              boolean isCreate = FPSMeter.create().show(fragment.getActivity());
              if (!isCreate) {
                // When the FPS meter cannot be shown, the developer flag is reset, so later 99
                // messages do not retry.
                preferences.edit().putBoolean("setting_develop_console_fps_off", false).apply();
              }
            }
          }
          break;
        }
        default:
          break;
      }
    }
  }
}
