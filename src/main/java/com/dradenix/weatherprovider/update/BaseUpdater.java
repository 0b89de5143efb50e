/*
 * Fetches and stores weather for a list of areas. update() runs doUpdateWeather, which loops over
 * server indexes and retries; each pass calls doRequestAndParseData, which fetches a protobuf
 * stream, and parseWeatherResult, which turns each detail into a Weather saved through
 * WeatherProvider. Every outcome is written into one shared Result. Its failed and retry lists
 * decide whether the loop moves to the next server index, sleeps and retries, or stops, and the
 * listener gets success or failure at the end. mInfos, isLocation and isShortMap are not assigned
 * in this class, yet they steer area matching during parsing.
 */
package com.dradenix.weatherprovider.update;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.Weather2Request;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.parser.WeatherParser;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseUpdater {
  /**
   * Indexed by the attempt counter time. doUpdateWeather stops once time reaches the length, so
   * with one entry a failed request is never sent a second time.
   */
  protected static final String[] WEATHER_PB_SERVER = {
      "https://weather.api.example/data/detail"
  };
  /**
   * The full area set: findArea matches against it, the listener callbacks report it, and
   * whole-response errors mark every entry in it as failed.
   */
  protected List<AreaInfo> mInfos;
  /**
   * Chooses the findArea matching rule and is passed on to the parser and to merge.
   */
  protected boolean isLocation = false;
  /**
   * When true, unmatched details keep a null info, stored weather is not read, and no avatar
   * broadcast is sent for new weather.
   */
  protected boolean isShortMap = false;
  protected static final int WEATHER_PB_SERVER_COUNT = WEATHER_PB_SERVER.length;
  /**
   * Sent as the event value string in each WEATHER_UPDATE report.
   */
  protected int mType;

  @Nullable
  protected WeatherUpdateListener mWeatherUpdateListener;

  /**
   * The listener may be null; success, failure and onLocated then do nothing.
   */
  BaseUpdater(WeatherUpdateListener listener, int type) {
    mWeatherUpdateListener = listener;
    mType = type;
  }

  /**
   * Used only for the debug log. It returns an empty string for null or empty input and leaves a
   * trailing separator after the last area.
   */
  private String describeAreas(List<AreaInfo> areaInfo) {
    StringBuilder stringBuilder = new StringBuilder();
    if (areaInfo == null || areaInfo.isEmpty()) {
      return "";
    }
    for (AreaInfo info : areaInfo) {
      stringBuilder.append(info.toString()).append("  ,  ");
    }
    return stringBuilder.toString();

  }

  /**
   * Because && binds tighter than ||, in location mode any non-null info flagged isLocation
   * matches whatever its cityId. Otherwise cityId must be equal and the info must not be a
   * location. A cityId of 0 or less returns null, so parseWeatherResult builds a fresh AreaInfo
   * unless isShortMap.
   */
  private AreaInfo findArea(int cityId, boolean isLocation) {
    if (cityId <= 0) {
      return null;
    }
    for (AreaInfo info : mInfos) {
      if (info == null) {
        continue;
      }
      if (isLocation && info.isLocation || !isLocation && cityId == info.cityId && !info.isLocation) {
        return info;
      }
    }
    return null;
  }

  @SuppressWarnings("WeakerAccess")
  protected abstract boolean requestShortData(MJLocation location, Detail detail);

  @SuppressWarnings("WeakerAccess")
  protected void doRequestAndParseData(List<AreaInfo> infos, final Result result, int time) {

    if (0 != time) {
      //if it is not the first time ，send event bus to hint retry
      updateEventBus(infos, CITY_STATE.RETRY);
    }

    long start = System.currentTimeMillis();
    long diff = 0L;
    InputStream is = null;
    Weather2Request request = null;
    try {

      request = getWeatherRequest(infos, time);
      is = request.executeSync(new MJBaseHttpCallback<InputStream>() {

        @Override
        protected void onSuccess(InputStream is) {

        }

        @Override
        protected void onFailed(MJException e) {
          // Uses the same code mapping as AreaWeatherCallback, but marks every area of this batch.
          if (e.getCode() == 500
              || e.getCode() == 404
              || e.getCode() == 501
              || e.getCode() == 600
              || e.getCode() == 601
              || e.getCode() == 602
              || e.getCode() == 603) {
            result.addFailed(infos, 15);
          } else if (e.getCode() == 198) {
            result.addFailed(infos, 16);
          } else {
            result.addFailed(infos, 12);
          }
        }
      });
      diff = System.currentTimeMillis() - start;
      // With no stream, if the first area's code reads 1 the whole batch becomes 12. Any area
      // whose code reads 999 also becomes 12.
      if (null == is) {
        if (result.getErrorCode(infos.get(0)) == 1) {
          result.addFailed(infos, 12);
        }
        for (AreaInfo info : infos) {
          if (result.getErrorCode(info) == 999) {
            result.addFailed(info, 12);
          }
        }
        return;
      }
      parseWeatherResult(is, infos, result);
    } catch (Exception e) {
      diff = System.currentTimeMillis() - start;
      MJLogger.e("BaseUpdater", e);
      // An exception here marks all of mInfos, not only this batch, with code 1.
      result.addFailed(this.mInfos, 1);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          MJLogger.e("BaseUpdater", e);
        }
      }
      //上报接口
      boolean status = !(result != null && result.isAllSuccess());
      List<AreaInfo> areaInfos = result == null ? null : result.getFailedList();
      int errorCode = -1;
      if (areaInfos != null && !areaInfos.isEmpty()) {
        errorCode = result.getErrorCode(areaInfos.get(0));
      }

      // The report is only sent while connected. The cityid parameter comes from the current area,
      // or else the first successful area, and is left out when no weather detail is stored.
      if (DeviceTool.isConnected()) {
        AreaInfo current = MJAreaManager.getCurrentArea();
        if (current == null) {
          current = (result == null || result.getSuccessList().isEmpty()) ? null : result.getSuccessList().get(0);
        }
        Weather weather = WeatherProvider.getInstance().getWeather(current);
        Map<String, Object> params = null;
        if (weather != null && weather.mDetail != null) {
          params = new HashMap<>();
          params.put("cityid", weather.mDetail.mCityId);
        }
        // When the request was built, its path and params are reported; otherwise the URL for this
        // attempt index is reported.
        if (request != null) {
          RequestParams requestParams = request.getRequestParam();
          EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE, String.valueOf(mType), diff,
              EventParams.getProperty(status ? 2 : 1, errorCode, requestParams.getRequestPath(), DeviceTool.isDeviceScreenOn() ? "1" : "2",
                  requestParams, requestParams.mEventId), params);
        } else {
          EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE, String.valueOf(mType), diff,
              EventParams.getProperty(status ? 2 : 1, errorCode, WEATHER_PB_SERVER[time],
                  DeviceTool.isDeviceScreenOn() ? "1" : "2"));
        }
      }
    }

  }

  /**
   * The response must hold more than zero details and exactly as many as the requested infos, or
   * all of mInfos get 15. The stream is closed here in every case.
   */
  @SuppressWarnings("WeakerAccess")
  protected void parseWeatherResult(InputStream is, List<AreaInfo> infos, final Result result) {
    if (is == null) {
      result.addFailed(mInfos, 15);
      return;
    }
    try {
      GarveNia.Weather mResult = GarveNia.Weather.parseFrom(is);
      // A non-zero response code fails all of mInfos with 15 before any detail is read.
      if (mResult.getCode() != 0) {
        result.addFailed(mInfos, 15);
        return;
      }
      int size = mResult.getDetailCount();
      if (size <= 0 || size != infos.size()) {
        result.addFailed(mInfos, 15);
        return;
      }

      // Each detail is matched to an area by cityId, while WeatherParser reads it by its index i.
      for (int i = 0; i < size; i++) {
        GarveNia.Weather.Detail detail = mResult.getDetail(i);
        if (detail == null) {
          continue;
        }
        AreaInfo info = findArea((int) detail.getCityId(), isLocation);
        // In short-map mode info can stay null and is passed as is to Result and saveWeather.
        if (info == null && !isShortMap) {
          info = new AreaInfo();

          info.cityName = detail.getCityName();
          info.cityId = (int) detail.getCityId();
          info.isLocation = isLocation;

        }

        // A detail flagged for retry is only queued in the result. Nothing is parsed or saved for
        // it, and doUpdateWeather sends it again.
        if (detail.getRetry() == 1) {
          result.addRetry(info);
          continue;
        }

        // In short-map mode weatherOld is always null, so the avatar broadcast below only goes out
        // when isShortMap is false.
        Weather weatherOld = isShortMap ? null : WeatherProvider.getInstance().getWeather(info);

        Weather weatherNew = new Weather();

        boolean ok = WeatherParser.parseWeather(mResult, weatherNew, i, isLocation);
        if (ok) {
          result.addSuccess(info);

          if (weatherOld != null) {
            // New data is merged into the stored object, and the merged object is what gets saved.
            weatherOld.merge(weatherNew, isLocation);
            requestStarAvatarIfEnabled(weatherOld, info);
            saveWeather(info, weatherOld);
          } else {
            if (!isShortMap) {
              requestStarAvatarIfEnabled(weatherNew, info);
            }
            saveWeather(info, weatherNew);
          }
        } else {
          // Code 5 means the detail failed WeatherParser.
          result.addFailed(info, 5);
        }
      }
    } catch (IOException e) {
      // An IOException is only logged, so areas not yet handled get no entry in result.
      MJLogger.e("BaseUpdater", e);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        MJLogger.e("BaseUpdater", e);
      }
    }
  }

  protected void success(Result result) {
    if (null != mWeatherUpdateListener) {
      // Reports weather for all of mInfos, not only the areas in the result.
      mWeatherUpdateListener.onSuccess(WeatherProvider.getInstance().getWeatherList(mInfos), result);
    }
  }

  protected void failure(Result result) {
    if (null != mWeatherUpdateListener) {
      mWeatherUpdateListener.onFailure(mInfos, result);
    }
  }

  protected void onLocated(MJLocation location) {
    if (null != mWeatherUpdateListener) {
      // Reads the first area, so mInfos must be non-empty.
      AreaInfo info = mInfos.get(0);
      mWeatherUpdateListener.onLocated(info, location);
    }
  }

  @SuppressWarnings("WeakerAccess")
  protected Weather2Request getWeatherRequest(List<AreaInfo> infos, int time) {
    // time must be below the array length or this throws ArrayIndexOutOfBoundsException.
    return new Weather2Request(WEATHER_PB_SERVER[time], infos);
  }

  @SuppressWarnings("WeakerAccess")
  protected void doUpdateWeather(List<AreaInfo> inputAreas, Result result) {
    // Each pass sends only the deduplicated failed areas, then the retry areas, from the pass
    // before. Example with one URL: pass 1 returns two retry areas, so retry becomes 1 and the
    // loop sleeps 5 s; pass 2 sends those two, and if one fails, time becomes 1 and the loop ends.
    List<AreaInfo> retryList = new ArrayList<>();
    List<AreaInfo> failedList = new ArrayList<>();
    int time = 0, retry = 0;
    inner:
    // 重试规则：三次重试机制
    while (time < WEATHER_PB_SERVER_COUNT && retry < 3) {
      MJLogger.d("BaseUpdater", "doUpdateWeather time : " + time);

      retryList.clear();
      failedList.clear();

      doRequestAndParseData(inputAreas, result, time);

      // there are errors so try next cdn
      if (null != result.getFailedList() && !result.getFailedList().isEmpty()) {
        for (AreaInfo info : result.getFailedList()) {
          if (info == null || failedList.contains(info)) {
            continue;
          }
          failedList.add(info);
        }
        // A failure moves the next pass to the next server index.
        time = time + 1;
      }

      if (null != result.getRetryList() && !result.getRetryList().isEmpty()) {
        MJLogger.d("BaseUpdater", "need retry");
        for (AreaInfo info : result.getRetryList()) {
          if (info == null || retryList.contains(info)) {
            continue;
          }
          retryList.add(info);
        }
        retry++;
        //retry, sleep 5000ms
        SystemClock.sleep(5000);
      }

      if (failedList.isEmpty() && retryList.isEmpty()) {
        break inner;
      } else {
        inputAreas = new ArrayList<>(failedList.size() + retryList.size());
        inputAreas.addAll(failedList);
        inputAreas.addAll(retryList);
      }
    }
    // After three retry passes, areas still asking to retry are marked 17.
    if (retry >= 3 && !retryList.isEmpty()) {

      for (AreaInfo info : retryList) {
        if (info == null) {
          continue;
        }
        result.addFailed(info, 17);
      }
    }

  }

  @SuppressWarnings("WeakerAccess")
  protected void register(Result result, List<AreaInfo> infos) {
    // Registers only when no device ID exists. If synchronous registration fails, every area gets
    // code 4.
    boolean ctsOk = DeviceIDManager.INSTANCE.hasDeviceID();
    if (!ctsOk) {
      ctsOk = DeviceIDManager.INSTANCE.registerDeviceSync();
      if (!ctsOk) {
        result.addFailed(infos, 4);
        MJLogger.i("BaseUpdater", "register server response not valid register fail ");
      }
    }
  }

  @SuppressWarnings("WeakerAccess")
  protected void saveWeather(AreaInfo info, Weather weather) {
    WeatherProvider.getInstance().saveWeather(info, weather);
  }

  /**
   * Always returns the Result. The listener hears success only when every area succeeded, and an
   * exception escaping the update marks all areas with code 1.
   */
  protected Result update(List<AreaInfo> infos) {
    MJLogger.d("BaseUpdater", "update: " + describeAreas(infos));
    Result result = new Result();

    try {
      updateWithCdnFallback(infos, result);
    } catch (Exception e) {
      MJLogger.e("BaseUpdater", e);
      result.addFailed(infos, 1);
    }
    if (result.isAllSuccess()) {
      success(result);
    } else {
      failure(result);
    }

    return result;
  }

  private void updateWithCdnFallback(List<AreaInfo> infos, Result result) {
    // When any area is left unsuccessful, or the update throws, this only logs and posts RETRY for
    // each area; no further request is sent here.
    try {
      doUpdateWeather(infos, result);
      if (result.isAllSuccess()) {
        return;
      }
    } catch (Exception e) {
      MJLogger.e("BaseUpdater", e);
      result.addFailed(infos, 1);
    }

    MJLogger.d("BaseUpdater", "updateWeather: try cdn");
    // 刷新界面的显示状态为重试
    updateEventBus(infos, CITY_STATE.RETRY );
    MJLogger.d("BaseUpdater", "updateWeather: cdn finish");
  }

  private void requestStarAvatarIfEnabled(Weather weather, AreaInfo info) throws IOException {
    // An AVATAR_TYPE preference of 0 (the default) turns the broadcast off; any other value sends
    // it.
    int switchEnabled = new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0);
    if (switchEnabled != 0) {
      getStarAvatarRequest(info);
    }
  }

  @NonNull
  protected void getStarAvatarRequest(AreaInfo info) {
    // Sends an explicit broadcast to a named receiver inside this app's own package, carrying the
    // cityId and the whole AreaInfo.
    Intent intent = new Intent();
    String packageName = AppDelegate.getAppContext().getPackageName();
    intent.setComponent(new ComponentName(packageName, "com.dradenix.mjad.avatar.receiver.AvatarStarResourceReceiver"));
    intent.setAction("com.dradenix.mjad.AvatarStarResource");
    intent.putExtra("cityId", info.cityId);
    intent.putExtra("mInfo", info);
    intent.setPackage(packageName);
    AppDelegate.getAppContext().sendBroadcast(intent);
  }

  protected void updateEventBus(List<AreaInfo> infos, CITY_STATE state) {
    // Posts one UpdateCityStateEvent per area, and does nothing for null or empty input or a null
    // state.
    if (infos == null || infos.isEmpty() || state == null) {
      return;
    }
    for (AreaInfo info : infos) {
      EventBus.getDefault().post(new UpdateCityStateEvent(info, state));
    }
  }

}
