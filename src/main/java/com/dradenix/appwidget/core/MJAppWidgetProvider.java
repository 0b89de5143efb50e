/*
 * Tracks which widget sizes are on the home screen, saves that set, and turns widget clicks into
 * navigation, weather refreshes and layer switches. The in-use sizes live in one synchronized set
 * shared by every provider subclass in the process, and the static initializer loads it from
 * preferences. onUpdate adds the subclass's size and onDisabled removes it; each change rewrites
 * the preference as a Gson JSON array and keeps AutoUpdateManager's widget setting in step.
 * Broadcasts whose action starts with the package name plus ".widget" become an EHotspotPosition
 * for the subclass's onHotspotAction, which calls the protected helpers below. Redraws go through
 * MJWidgetManager by layer.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.api.APIManager;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.activity.WidgetConfigureActivity;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MJAppWidgetProvider extends AppWidgetProvider {

  /**
   * Array snapshot of usingWidgetSizes. addWidget, removeWidget and getUsingWidgetArr rebuild it
   * from the set, and volatile makes each newly assigned array visible to other threads.
   */
  static volatile EWidgetSize[] widgetSizeArr; // 4X1、4X2、5X1、5X2
  /**
   * Source of truth for the sizes in use. Collections.synchronizedSet makes each single add,
   * remove or toArray call atomic, but a sequence of calls is not atomic as a whole.
   */
  private static Set<EWidgetSize> usingWidgetSizes = Collections.synchronizedSet(new HashSet<EWidgetSize>());
  static {
    // Reads the value written by addWidget and removeWidget. Gson writes an enum set as a JSON
    // array of constant names, such as ["ST_4x1","ST_5x2"]; an empty or missing value leaves the
    // set empty.
    String widgetSizeStr = new AWPrefer(AppDelegate.getAppContext()).getString(AWPrefer.AWKey.EWIDGET_SIZE, "");
    if (!TextUtils.isEmpty(widgetSizeStr)) {
      try {
        JSONArray widgetJsonArr = new JSONArray(widgetSizeStr);
        for (int i = 0; i < widgetJsonArr.length(); i++) {
          // Only the four names below are recognised and any other string is skipped, so renaming
          // an enum constant drops it from the restored set.
          String wSize = (String) widgetJsonArr.opt(i);
          if (!TextUtils.isEmpty(wSize)) {
            switch (wSize) {
              case "ST_4x1":
                usingWidgetSizes.add(EWidgetSize.ST_4x1);
                break;
              case "ST_4x2":
                usingWidgetSizes.add(EWidgetSize.ST_4x2);
                break;
              case "ST_5x1":
                usingWidgetSizes.add(EWidgetSize.ST_5x1);
                break;
              case "ST_5x2":
                usingWidgetSizes.add(EWidgetSize.ST_5x2);
                break;
            }
          }
        }
      } catch (JSONException e) {
        // If the stored string is not valid JSON, the JSONArray constructor throws before the loop
        // runs. The set then stays empty and the next add or remove overwrites the preference.
        MJLogger.e("MJAppWidgetProvider", e);
      }
    }
    // The array starts empty whatever was restored into the set; getUsingWidgetArr rebuilds it
    // from the set when callers need the restored sizes.
    widgetSizeArr = new EWidgetSize[0];
  }

  /**
   * Drops one size and saves the remaining set. Unlike addWidget it leaves the auto-update setting
   * alone, because onDisabled recomputes that right after. Removing a size that is not present
   * still rewrites the preference.
   */
  private void removeWidget(Context context, EWidgetSize ewidgetSize) {
    usingWidgetSizes.remove(ewidgetSize);
    widgetSizeArr = new EWidgetSize[usingWidgetSizes.size()];
    usingWidgetSizes.toArray(widgetSizeArr);
    BaseProcessSafePreference pref = new AWPrefer(context);
    try {
      Gson gson = new Gson();
      pref.setString(AWPrefer.AWKey.EWIDGET_SIZE, gson.toJson(usingWidgetSizes));
    } catch (Exception e) {
      // If saving fails, the error is only logged; the in-memory set has already changed, so
      // memory and preferences can differ until the next successful write.
      MJLogger.e("MJAppWidgetProvider", e.getMessage());
    }
  }

  /**
   * Marks a size as in use, rebuilds the snapshot and saves the set. It then changes
   * AutoUpdateManager's widget setting only when the stored state differs. Adding a size that is
   * already present changes nothing in the set but still rewrites the preference.
   */
  public static void addWidget(Context context, EWidgetSize ewidgetSize) {
    usingWidgetSizes.add(ewidgetSize);
    widgetSizeArr = new EWidgetSize[usingWidgetSizes.size()];
    usingWidgetSizes.toArray(widgetSizeArr);
    BaseProcessSafePreference pref = new AWPrefer(context);
    try {
      Gson gson = new Gson();
      pref.setString(AWPrefer.AWKey.EWIDGET_SIZE, gson.toJson(usingWidgetSizes));
    } catch (Exception e) {
      MJLogger.e("MJAppWidgetProvider", e.getMessage());
    }
    // After the add the set contains ewidgetSize, so this is expected to be true unless another
    // thread removed entries in between.
    boolean usingState = widgetSizeArr.length > 0;
    if (AutoUpdateManager.getWidgetUsingState() != usingState) {
      AutoUpdateManager.updateWidgetSetting(usingState);
    }
  }

  /**
   * Builds a fresh array on every call, so later adds or removes do not change the returned
   * snapshot. An empty set gives a zero-length array, never null.
   */
  public static EWidgetSize[] getUsingWidgetArr() {
    widgetSizeArr = new EWidgetSize[usingWidgetSizes.size()];
    usingWidgetSizes.toArray(widgetSizeArr);
    return widgetSizeArr;
  }

  /**
   * Uses the local INotifyAPI only if one is registered. Any exception is logged so it does not
   * escape into the widget broadcast.
   */
  public static void startNotifyService() {
    try {
      INotifyAPI notifyApi = APIManager.getLocal(INotifyAPI.class);
      if (notifyApi != null) {
        notifyApi.startNotify();
      }
    } catch (Exception e) {
      MJLogger.e("MJAppWidgetProvider", e);
    }
  }

  @Override public void onEnabled(Context context) {
    super.onEnabled(context);
    // 安装第一个Widget时开启通知栏
    startNotifyService();
    // Meizu-only first-install setup. If no size has been recorded yet (an empty value or an empty
    // JSON array), it opens the configure activity for this provider's size. NEW_TASK is required
    // because a receiver context has no activity task.
    if (MeizuTool.isMeizu()) {
      String widgetSizeStr = new AWPrefer(context).getString(AWPrefer.AWKey.EWIDGET_SIZE, "");
      if (TextUtils.isEmpty(widgetSizeStr) || "[]".equals(widgetSizeStr)) {
        Intent intent = new Intent(context, WidgetConfigureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isSelfInvoke", true);
        intent.putExtra("widgetSize", widgetSize().name());
        context.startActivity(intent);
      }
      // With location permission and no saved cities, it runs a one-off located weather update so
      // the widget has a city to show.
      if (EasyPermissions.hasPermissions(context, MJWidgetManager.LOCATION_PREMS)) {
        List<AreaInfo> areaList = MJAreaManager.getAllAreas();
        if (areaList == null || areaList.isEmpty()) {
          final AreaInfo area = new AreaInfo();
          area.isLocation = true;
          new WeatherUpdater().updateWeather(area, new WeatherUpdateListener() {
            @Override public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {}

            @Override public void onFailure(List<AreaInfo> areaInfoList, Result result) {}

            @Override public void onSuccess(List<Weather> weatherList, Result result) {
              // Reads the cached weather for the same placeholder area that was passed to
              // updateWeather, not the weatherList argument.
              Weather weather = WeatherProvider.getInstance().getWeather(area);
              // The located result is kept only with a positive city id and a non-empty name; it
              // is stored as a location area at index 0 and made current. The failure and location
              // callbacks are empty, so a failed locate leaves the city list empty.
              if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(
                  weather.mDetail.mCityName)) {
                AreaInfo ai = new AreaInfo();
                ai.isLocation = true;
                ai.isFootStep = false;
                ai.cityId = (int) weather.mDetail.mCityId;
                ai.cityName = weather.mDetail.mCityName;
                ai.streetName = weather.mDetail.mStreetName;
                ai.city_index = 0;
                ai.timestamp = String.valueOf(System.currentTimeMillis());
                MJAreaManager.addAreaSetCurrent(ai);
              }
            }
          });
        }
      }
    }
  }

  @Override public void onDisabled(Context context) {
    super.onDisabled(context);
    // Runs when the last instance of this provider goes away. The size is removed first, then
    // auto-update is switched according to whether any size remains.
    removeWidget(context, this.widgetSize());
    AutoUpdateManager.updateWidgetSetting(getUsingWidgetArr().length > 0);
  }

  @Override public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    String action = intent.getAction();
    // Logging comes before the null and empty checks, so every broadcast is recorded, including
    // ones that are then ignored.
    MJLogger.i(this.getClass().getSimpleName(), " onReceive action:" + action);
    if (TextUtils.isEmpty(action) || context == null) {
      return;
    }
    if (action.startsWith(context.getPackageName() + ".widget")) {
      // EHotspotPosition.value returns null for an action it does not know; such actions are
      // logged and dropped.
      EHotspotPosition actionItem = EHotspotPosition.value(action);
      if (actionItem != null) {
        onHotspotAction(context, actionItem, intent);
      } else {
        MJLogger.e(this.getClass().getSimpleName(), "invalid for " + action);
      }
    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
      // 解锁后刷新4x1 widget
      if (EWidgetSize.ST_4x1 == widgetSize() && !usingWidgetSizes.isEmpty()) {
        // Only the provider whose size is 4x1 requests this FACE redraw on unlock, and only while
        // at least one size is recorded.
        MJWidgetManager.getInstance().update(context, ELayer.FACE);
      }
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    // Every update broadcast marks this size as in use before its CONFIG layer is redrawn. This
    // rebuilds the size set even if the saved preference was lost.
    MJAppWidgetProvider.addWidget(context, widgetSize());
    MJWidgetManager.getInstance().update(context, ELayer.CONFIG, widgetSize());
  }

  @Override
  public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
    super.onRestored(context, oldWidgetIds, newWidgetIds);
  }

  /**
   * 处理widget热区点击
   */
  protected abstract void onHotspotAction(Context context, EHotspotPosition actionItem, Intent intent);

  /**
   * The concrete provider's size. It is the key for saving, the configure activity extra, custom
   * hotspot lookup and redraw targets.
   */
  protected abstract EWidgetSize widgetSize();

  /**
   * 处理更新天气事件
   */
  protected void updateWeatherAction(Context context) {
    // WIDGET_CLICK is tagged 1 to 7 by helper: update, open app, daily detail, voice, short-term,
    // alert, change city.
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "1");
    // The toast needs cached weather with detail for the current city; the update request and the
    // FACE redraw run either way.
    Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
    if (weather != null && weather.mDetail != null) {
      PatchedToast.makeText(context,
          DeviceTool.getStringById(R.string.Widget_update) + weather.mDetail.mCityName + DeviceTool.getStringById(R.string.Widget_wait),
          Toast.LENGTH_SHORT).show();
    }
    new WeatherUpdater().updateWeather(MJAreaManager.getCurrentArea(), null, WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);
    MJWidgetManager.getInstance().update(context, ELayer.FACE);
  }

  /**
   * 打开主页
   */
  protected void oppenApp(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "2");
    startLauncherActivity(context);
  }

  /**
   * 处理日期详情
   */
  protected void dealDailyAction(Context context, int dayIndex) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "3");
    AreaInfo info = MJAreaManager.getCurrentArea();
    // -1 is sent as city_id when there is no current area.
    int city_id = -1;
    if (info != null) {
      city_id = info.cityId;
    }
    // 挂件跳转到对应日期的详情
    MJRouter.getInstance().build("weather/dailyDetail").withInt("forecast_index", dayIndex).withInt("city_id", city_id).start();
  }

  /**
   * 处理语音提醒
   */
  protected void dealVoiceAction(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "4");
    MJRouter.getInstance().build("setting/voiceAlarm").start();
  }

  /**
   * 处理短临提醒
   */
  protected void dealShortAction(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "5");
    MJRouter.getInstance()
        .build("short/time")
        .withInt("caller", 1)
        .start();
  }

  /**
   * 处理预警
   */
  protected void dealAlertAction(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "6");
    MJRouter.getInstance().build("weather/alert").start();
  }

  /**
   * 处理切换城市
   */
  protected void changCityAction(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "7");
    List<AreaInfo> areas = MJAreaManager.getAllAreas();
    AreaInfo curArea = MJAreaManager.getCurrentArea();
    if (curArea == null) {
      return;
    }
    // Nothing happens without a current area or with fewer than two cities.
    if (areas == null || areas.size() <= 1) {
      return;
    }
    int size = areas.size();
    // Finds the current city by cityId and moves to the next one, wrapping around: with three
    // cities and the current one at index 2, next = (2 + 1) % 3 = 0. If the current id is not in
    // the list, nothing changes.
    for (int i = 0; i < size; i++) {
      AreaInfo area = areas.get(i);
      if (area.cityId == curArea.cityId) {
        int next = (i + 1) % size;
        AreaInfo nextArea = areas.get(next);
        Toast toastView = PatchedToast.makeText(context,
            DeviceTool.getStringById(R.string.Widget_change) + nextArea.cityName + DeviceTool.getStringById(R.string.Widget_wait),
            Toast.LENGTH_SHORT);
        toastView.show();
        //设为当前位置
        MJAreaManager.setCurrentArea(nextArea);
        // The new current area goes out in a broadcast limited to this package, then a weather
        // refresh is requested and the FACE layer redrawn.
        Intent intent = new Intent("com.dradenix.widget.change.city");
        intent.putExtra("cityInfo", nextArea);
        intent.setPackage(AppDelegate.getAppContext().getPackageName());
        context.sendBroadcast(intent);//发广播通知更新
        new WeatherUpdater().updateWeather(nextArea, null, WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);//点击切换，更新天气
        MJWidgetManager.getInstance().update(context, ELayer.FACE);
        break;
      }
    }
  }

  protected void dealCustomAction(Context context, EHotspotPosition hotspot) {
    // Looks up a custom action set up for this size and hotspot; without one the click opens the
    // main screen.
    AWCustomAction action = new AWHotspotConfig().getCustomAction(this.widgetSize(), hotspot);
    if (action != null) {
      action.doAction(context);
    } else {
      startLauncherActivity(context);
    }
  }

  /**
   * 拉起主页，来源为当前widget尺寸
   */
  protected void startLauncherActivity(Context context) {
    // The where extra gives the widget size name as the launch source, or "widget" when the
    // subclass returns no size.
    String where = "widget";
    if (widgetSize() != null) {
      where = widgetSize().name();
    }
    // setFlags replaces any earlier flags and addFlags ORs on top, leaving NEW_TASK,
    // REORDER_TO_FRONT and RESET_TASK_IF_NEEDED.
    MJRouter.getInstance()
        .build("weather/mainActivity")
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        .withAction(Intent.ACTION_MAIN)
        .withCategory(Intent.CATEGORY_LAUNCHER)
        .withString("where", where)
        .start();
  }

  /**
   * 打开指数详情页
   */
  protected void startIndexDetailPage(Context context, Intent intent) {
    // The page URL comes from the broadcast's index_url extra; the page opens even if that extra
    // is null.
    MJRouter.getInstance().build("web/activity").withString("target_url", intent.getStringExtra("index_url")).start(context);
  }

  /**
   * 开始切换设置页面
   */
  protected void startSettingView(Context context) {
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_CLICK);
    // Switches this size's widget to the SETTING layer; startContentView switches it back with
    // CONTENT.
    MJWidgetManager.getInstance().update(context, ELayer.SETTING, widgetSize());
  }

  /**
   * 开始切回内容页面
   */
  protected void startContentView(Context context) {
    MJWidgetManager.getInstance().update(context, ELayer.CONTENT, widgetSize());
  }

  /**
   * 开始切换设置皮肤
   */
  protected void startSkinSetting(Context context) {
    MJRouter.getInstance().build("skinshop/skinSetting").start(context);
  }

  /**
   * 打开皮肤商店
   */
  protected void startSkinShop(Context context) {
    MJRouter.getInstance().build("skinshop/skinSelector").start(context);
  }

  /**
   * 开始widget切换皮肤页面
   */
  protected void changeWidgetSkin(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, WidgetConfigureActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("isSelfInvoke", true);
    // Passes the same extras as the Meizu launch in onEnabled. widgetSize() must not be null here,
    // unlike in startLauncherActivity.
    intent.putExtra("widgetSize", widgetSize().name());
    context.startActivity(intent);
  }

  /**
   * 处理添加微件
   */
  protected void dealAddAction(Context context) {
    startLauncherActivity(context);
  }

  protected void doSettingClick(EHotspotPosition actionItem, Context context) {
    // 用于收集设置页面点击事件的变量
    int settingPos = 0;
    // settingPos records which hotspot was handled, from 0 to 5. A hotspot not listed here runs no
    // action but is still reported as 0, the same value as the voice reminder.
    switch (actionItem) {
      case WIDGET_SETTING_11:// 语音提醒
        settingPos = 0;
        dealVoiceAction(context);
        break;
      case WIDGET_SETTING_12:// 皮肤商店
        settingPos = 1;
        startSkinShop(context);
        break;
      case WIDGET_SETTING_13://widget切换皮肤
        settingPos = 2;
        changeWidgetSkin(context);
        break;
      case WIDGET_SETTING_14://更新天气
        settingPos = 3;
        updateWeatherAction(context);
        break;
      case WIDGET_SETTING_31://设置
        settingPos = 4;
        startSkinSetting(context);
        break;
      case WIDGET_SETTING_34://返回内容页面
        settingPos = 5;
        startContentView(context);
        break;
    }
    EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_PAGE_CLICK, String.valueOf(settingPos));
  }
}
