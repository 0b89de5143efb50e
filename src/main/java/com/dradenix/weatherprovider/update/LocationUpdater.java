/*
 * Fetches weather for the device's current position. doUpdate() registers, starts a one-shot
 * high-accuracy location request and then blocks in a Looper until a location callback quits it.
 * On a fix, the street name is cleaned up and the fix is stored for getWeatherRequest(). Weather
 * is then updated through the inherited update flow, short-term precipitation data may be fetched,
 * and the outcome goes to success() or failure(). On a location error, the error code is mapped to
 * a Result code and reported through failure(), and weather saved here is flagged as location
 * weather carrying the chosen street.
 */
package com.dradenix.weatherprovider.update;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.Weather2Request;
import com.dradenix.http.sfc.ShortDataRequest;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.shorttime.ReportToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocationUpdater extends BaseUpdater implements Updater {

  /**
   * Matches a street value that begins with an optional single ASCII letter followed by digits,
   * e.g. "12 Road" or "B7"; such values are cleared and replaced by the AOI name or district.
   */
  public static final String REGEX = "^[A-Za-z]?[0-9]+.*";
  /**
   * Last successful fix; assigned in onLocateSuccess before update() runs, and getWeatherRequest()
   * dereferences it, so it would throw if this were still null.
   */
  private MJLocation location;
  /**
   * Display street chosen in onLocateSuccess; saveWeather() copies it into each weather it stores.
   */
  private String street;
  private AreaInfo areaInfo;
  /**
   * Looked up again on every doUpdate() and may be null, so each callback checks it before use.
   */
  private LocationUpdateListener locationUpdateListener;


  /**
   * Wraps the single area in a one-element list so the inherited list-based register and update
   * flow can be used, while the field keeps the same object for per-area error-code lookups and
   * for the city fields written after a successful update.
   */
  LocationUpdater(WeatherUpdateListener updateListener, AreaInfo areaInfo, int retryCount) {
    super(updateListener, retryCount);

    List<AreaInfo> infos = new ArrayList<>(1);
    infos.add(areaInfo);
    mInfos = infos;
    this.areaInfo = areaInfo;
    isLocation = true;
  }

  /**
   * Sends a consistency event (value "1" or "0", with both icon ids and "lat,lon") only when a fix
   * is known; then, when consistent and the icon is in isRainyIcon's set, sends a rainfall event
   * carrying mShortData.rain, with coordinates only if a fix exists.
   */
  private void reportConditionEvents(Weather weather, MJLocation mjLocation) {
    // Both the current condition and short data are needed; without either there is nothing to
    // compare or report.
    if (weather == null || weather.mDetail.mCondition == null || weather.mDetail.mShortData == null) {
      return;
    }
    int weatherIconId = weather.mDetail.mCondition.mIcon;
    int shortWeatherIconId = weather.mDetail.mCondition.mIcon;
    boolean conditionConsistent = weatherIconId == shortWeatherIconId;
    if (mjLocation != null) {
      EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_CONSIS_MONITOR, conditionConsistent ? "1" : "0",
          EventParams.getProperty(weatherIconId, shortWeatherIconId, mjLocation.getLatitude() + "," + mjLocation.getLongitude()));
    }
    if (conditionConsistent && isRainyIcon(weatherIconId)) {
      if (mjLocation != null) {
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR, String.valueOf
                (weather.mDetail.mShortData.rain),
            EventParams.getProperty(weatherIconId, mjLocation.getLatitude() + "," + mjLocation.getLongitude()));
      } else {
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR, String.valueOf
                (weather.mDetail.mShortData.rain),
            EventParams.getProperty(weatherIconId));
      }
    }
  }

  /**
   * Exact comparison against zero via BigDecimal, so 0.0 and -0.0 count as zero but 1e-9 does not;
   * a NaN or infinite value makes the BigDecimal constructor throw NumberFormatException.
   */
  private boolean isZero(double value) {
    BigDecimal b1 = new BigDecimal(0);
    BigDecimal b2 = new BigDecimal(value);
    int i = b1.compareTo(b2);
    return i == 0;
  }

  /**
   * Re-saves the provider's current weather under the area as it stands after onLocateSuccess
   * filled in its city id, name, timestamp and street.
   */
  private void saveWeatherToCache(AreaInfo areaInfo) {
    WeatherProvider.getInstance().saveWeather(areaInfo, WeatherProvider.getInstance().getWeather(areaInfo));
  }

  /**
   * Ends the current thread's message loop so Looper.loop() in doUpdate() can return; it does
   * nothing on the main thread, whose looper must not be quit.
   */
  private void quitLooper() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      // quitSafely() lets messages that are already due be handled, then stops the loop.
      Looper.myLooper().quitSafely();
    } else {
      // 妈蛋，还得处理 Api 低于leve18的情况
      Looper looper = Looper.myLooper();

      // here we use sendEmptyMessage() cause it could clear the message queue ahead of the
      // delay messages' being processed
      new Handler(looper) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Drops pending and delayed messages so quit() ends the loop at once.
          removeCallbacksAndMessages(null);
          Looper.myLooper().quit();
        }
      }.sendEmptyMessage(991);
    }
  }

  @Override
  public void doUpdate() {
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }

    final Result result = new Result();
    register(result, mInfos);
    // 失败原因是用户未注册时，注册成功后，请求天气，因此只有case 4，才regist

    if (result.getErrorCode(areaInfo) == Result.REGISTER_FAIL) {
      // On REGISTER_FAIL the user id is reset to "0", and the registration time is set to the
      // current epoch seconds only when none was stored (0).
      ProcessPrefer pre = new ProcessPrefer();
      pre.setUserID("0");
      if (0 == pre.getRegTime()) {
        pre.setRegTime(System.currentTimeMillis() / 1000);
      }
    }
    locationUpdateListener = LocationUpdateManager.getInstance().getLocationUpdateListener();
    final MJLocationManager mLocationManager = new MJLocationManager();

    MJLocationOptions option = new MJLocationOptions();
    // One-shot fix with address, high accuracy, mock locations refused, a 15 s timeout and a 2 s
    // interval; address data is needed because street, AOI name and district are read on success.
    option.allowMockLocation = false;
    option.forceWifiScan = false;
    option.locationOnce = true;
    option.needAddress = true;
    option.locationTimeOut = 15000L;
    option.interval = 2000L;
    option.killProcess = false;
    option.mode = MJLocationOptions.MJLocationMode.High_Accuracy;
    option.needOtherData = false;

    mLocationManager.startLocation(WeatherProvider.getContext(), MJLocationSource.MOJI_V3_LOCATION, option, new MJLocationListener() {
      @Override
      public void onOtherDataReady(MJLocation location) {
        mLocationManager.stopLocation();
        quitLooper();
      }

      @Override
      public void onLocateError(MJLocation location) {
        if (locationUpdateListener != null) {
          locationUpdateListener.onLocationFailure(location);
        }
        if (location != null) {
          EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE_LOCATION_FAILED, String.valueOf(location
              .getErrorCode()));
        } else {
          EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE_LOCATION_FAILED);
        }
        onLocated(location);
        final Result locationResult = new Result();
        // Example: error 12 with system location off and fine location permission granted gives
        // LOCATION_CLOSED (14); with system location on, or with no location permission, it gives
        // PERMISSION_FAIL (7).
        if (location != null && location.getErrorCode() == 12) {
          //当wifi关闭，network provider关闭，network仍然开启（权限原因），network_provider打开并且GPS权限被关闭，存在这两个权限
          if (!LocationUtil.isSystemLocationEnabled() && (EasyPermissions.hasPermissions(AppDelegate
              .getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) || EasyPermissions
              .hasPermissions(AppDelegate.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION))) {
            //提示用户打开位置服务
            locationResult.addFailed(areaInfo, Result.LOCATION_CLOSED);
          } else {
            //弹框提示用户打开位置服务或wifi
            locationResult.addFailed(areaInfo, Result.PERMISSION_FAIL);
          }

        } else if (location != null && location.getErrorCode() == 13) {
          //wifi问题：6.0以下，有3个开关：位置服务、wifi开关、wlan扫描，6.0以上wlan扫描被去掉，wifi开关还能获取到状态；
          //提示用户打开相应开关 or 打开wlan扫描
          if (LocationUtil.isSystemLocationEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Error 13 below API 23 with system location on gives PERMISSION_FAIL; any other case
            // of error 13 gives LOCATION_CLOSED.
            locationResult.addFailed(areaInfo, Result.PERMISSION_FAIL);
          } else { //及时GPS关闭，network仍然开启，弹框也是看打开详情
            locationResult.addFailed(areaInfo, Result.LOCATION_CLOSED);
          }
        } else if (location != null && location.getErrorCode() == 97) {
          //当位置定位有问题时，与LBS无关,封装了几个Error Code上来，便记录了当前LBS定位成功
          locationResult.addFailed(areaInfo, Result.LOCATION_SUCCESS_LBS_FAIL);
        } else if (location != null && location.getErrorCode() == 4) {
          // 没网
          locationResult.addFailed(areaInfo, Result.NO_INTERNET);
        } else {
          // A null location or any other error code falls through to LOCATION_FAIL (2).
          locationResult.addFailed(areaInfo, Result.LOCATION_FAIL);
        }
        failure(locationResult);

        //停止定位
        mLocationManager.stopLocation();
        quitLooper();
      }

      @Override
      public void onLocateSuccess(MJLocation location) {
        if (locationUpdateListener != null) {
          locationUpdateListener.onLastLocationArea(location);
        }
        onLocated(location);

        street = location.getStreet();
        // Example: "23 Xinghua Rd" matches REGEX and is cleared, so the AOI name is used, or the
        // district if that is empty too; "Xinghua Rd" is kept as is.
        if (!TextUtils.isEmpty(street) && street.matches(REGEX)) {
          street = "";
        }

        if (TextUtils.isEmpty(street) && !TextUtils.isEmpty(location.getAoiName())) {
          street = location.getAoiName();
        }
        if (TextUtils.isEmpty(street) && !TextUtils.isEmpty(location.getDistrict())) {
          street = location.getDistrict();
        }
        // Must be set before update(), because getWeatherRequest() builds the request from this
        // fix.
        LocationUpdater.this.location = location;

        areaInfo.streetName = street;

        // Synchronous weather update for the single area; update() turns anything thrown inside
        // into UPDATE_FAIL.
        Result updateResult = LocationUpdater.this.update(mInfos);

        if (updateResult.isAllSuccess()) {

          Weather newWeather = WeatherProvider.getInstance().getWeather(areaInfo);

          boolean shortDataSuccess = false;
          ProcessPrefer processPrefer = new ProcessPrefer();

          // Short-term data is fetched only when the server marks the city as having it (mHasShort
          // non-zero); the token report runs on the pool while requestShortData blocks this
          // thread.
          if (newWeather != null && newWeather.mDetail != null && newWeather.mDetail.mHasShort != 0) {
            ReportToken command = new ReportToken(street, WeatherProvider.getContext(),
                location.getLatitude(), location.getLongitude(), (int) newWeather.mDetail.mCityId);
            MJPools.executeWithMJThreadPool(command); // add for 短时

            shortDataSuccess = requestShortData(location, newWeather.mDetail);
            // The status is stored only when a fetch was attempted; otherwise the saved value is
            // left unchanged.
            processPrefer.setShortDataUpdateStatus(shortDataSuccess);
          }
          if (newWeather != null && newWeather.mDetail != null) {
            // The area takes the city id and name from the fresh weather plus a millisecond
            // timestamp before it is saved with that weather.
            areaInfo.cityId = (int) newWeather.mDetail.mCityId;
            areaInfo.cityName = newWeather.mDetail.mCityName;
            areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
          }
          saveWeatherToCache(areaInfo);
          success(updateResult);

          // Monitoring events need short data, so they are sent only when requestShortData
          // returned true.
          if (shortDataSuccess) {
            reportConditionEvents(newWeather, location);
          }
        } else {
          // When the server failed or had no city data and the fix was not a successful Amap one,
          // the area is added again with LOCATION_FAIL. This overwrites its error code, so
          // getErrorCode returns 2, and leaves a second entry in the failed list.
          if (updateResult.getErrorCode(areaInfo) == Result.SERVER_ERROR || updateResult.getErrorCode(areaInfo) == Result.SERVER_NO_CITY_DATA) {
            // 防止高德Sdk定位成功、服务器定位失败时，客户端做定位降级
            if (!LocationUtil.isAmapSuccess(location)) {
              updateResult.addFailed(areaInfo, Result.LOCATION_FAIL);
            }
          }
          failure(updateResult);
        }

        // Location is stopped before quitLooper() on both the success and failure branches.
        mLocationManager.stopLocation();
        quitLooper();
      }
    });
    // Returns only after a callback has called quitLooper(), so code after doUpdate() runs once
    // location has finished.
    Looper.loop();

  }

  @Override
  @NonNull
  protected void getStarAvatarRequest(AreaInfo mInfo) {

    MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(WeatherProvider.getContext(),
        MJLocationSource.AMAP_LOCATION);
    double lat = 0.0d;
    double lon = 0.0d;
    if (historyLocation != null) {
      lat = historyLocation.getLatitude();
      lon = historyLocation.getLongitude();
    }
    Intent intent = new Intent();
    String componentName = AppDelegate.getAppContext().getPackageName();

    intent.setComponent(new ComponentName((componentName),
        "com.dradenix.mjad.avatar.receiver.AvatarStarResourceReceiver"));
    intent.setPackage(componentName);

    intent.setAction("com.dradenix.mjad.AvatarStarResource");
    intent.putExtra("cityId", mInfo.cityId);
    intent.putExtra("mInfo", mInfo);
    intent.putExtra("lon", lon);
    intent.putExtra("lat", lat);
    AppDelegate.getAppContext().sendBroadcast(intent);
  }

  @Override
  protected Weather2Request getWeatherRequest(List<AreaInfo> infos, int server_index) {

    // server_index picks the endpoint from WEATHER_PB_SERVER; the request is built only from the
    // stored fix (longitude before latitude, address, cell ids), so infos is not read.
    return new Weather2Request(WEATHER_PB_SERVER[server_index], location.getLongitude(), location.getLatitude(),
        location.getAddress(), location.getGsmLAC(), location.getGsmCID(), location.getCDMALAT(), location.getCDMALNG());
  }


  @Override
  protected boolean requestShortData(MJLocation location, Detail detail) {
    boolean requestResult = false;
    if (location != null && detail.mCityId > 0 && !isZero(location.getLatitude()) && !isZero(location.getLongitude())) {
      //没有新的短时
      if (detail.mShortData == null) {
        //新的短时
        Weather w = WeatherProvider.getInstance().getWeather(areaInfo);
        // The default radar data marks its source as 1 and is kept, with rcCode -1, when the
        // response is missing or not OK.
        ShortDataResp.RadarData radarData = new ShortDataResp.RadarData();
        radarData.dataSource = 1;
        try {
          // Parameters come from the provider's current condition and AQI; a missing condition or
          // AQI throws inside the try and ends as rcCode -1. Wind speed is truncated, e.g. 3.8
          // becomes 3.
          int tideId = w.mDetail.mCondition.mComfortId;
          int windRank = w.mDetail.mCondition.mWindLevel;
          int windSpeed = (int) w.mDetail.mCondition.mWindSpeeds;
          int humidity = w.mDetail.mCondition.mHumidity;
          int temperatnue = w.mDetail.mCondition.mTemperature;
          int mAqi = w.mDetail.mAqi.mValue;

          //http请求短时接口
          ShortDataRequest shortDataRequest = new ShortDataRequest((int) detail.mCityId,
              location.getLatitude(), location.getLongitude(), tideId, windRank, windSpeed, humidity, temperatnue, mAqi);

          ShortDataResp shortDataResp = shortDataRequest.executeSync();

          if (shortDataResp != null) {
            //状态码成功
            if (shortDataResp.OK()) {
              // On success radarData is replaced by the response's own, which may be null or lack
              // percent; that case logs a warning and returns false.
              radarData = shortDataResp.radarData;
              if (radarData == null || radarData.percent == null) {
                MJLogger.w("requestShortData",
                    " requestShortData failed:" + (radarData != null ? "radarData.percent null" : "radarData null"));
              } else {
                requestResult = true;
              }
            } else {
              radarData.rcCode = -1;
              radarData.rcMsg = shortDataResp.getDesc();
            }
          } else {
            radarData.rcCode = -1;
          }


        } catch (Exception e) {
          MJLogger.e("requestShortData", e);
          // radarData can be null here when the response's field was null, so a fresh one is made
          // before the failure is marked.
          if (radarData == null) {
            radarData = new ShortDataResp.RadarData();
          }
          radarData.rcCode = -1;
        }
        // The outcome is stored even on failure, so the cached weather carries rcCode -1 rather
        // than having no short data.
        if (w.mDetail != null) {
          w.mDetail.mShortData = radarData;
          saveWeather(areaInfo, w);
        }
      } else {
        // Short data already present counts as success without a new request.
        requestResult = true;
      }
    }
    return requestResult;
  }

  @Override
  protected void saveWeather(AreaInfo areaInfo, Weather weather) {
    // Weather saved through this updater is flagged as location weather and carries the street
    // chosen in onLocateSuccess; it goes to the cache only.
    weather.setIsLocation(true);
    weather.mDetail.mStreetName = street;
    WeatherProvider.getInstance().saveWeatherJustCache(areaInfo, weather);
  }

  @Override
  protected Result update(List<AreaInfo> infos) {
    Result result = new Result();
    try {
      doUpdateWeather(infos, result);
    } catch (Throwable throwable) {
      MJLogger.e("LocationUpdater", throwable);
      result.addFailed(areaInfo, Result.UPDATE_FAIL);
    }
    return result;

  }

  /**
   * Returns true for a fixed set of 16 icon ids and false for every other id.
   */
  private boolean isRainyIcon(int icon) {
    switch (icon) {
      case 33:
      case 34:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 19:
        return true;
      default:
        return false;
    }
  }


}
