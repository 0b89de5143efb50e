/*
 * Holds one widget tap action, made of a type and an action string, and carries it out in
 * doAction. TYPE_APP strings have two parts joined by '|'. Fixed keyword pairs such as
 * phone_clock|phone_clock open the alarm or calendar, follow an in-app route, send a voice
 * broadcast or show a toast. Any other pair is read as a package name and an activity class to
 * launch. TYPE_EVENT strings are the refresh, change and voice constants. Opening a system app
 * tries a chain of intents in order through startIfResolvable and stops at the first one that
 * starts; if none starts, a failure toast is shown.
 */
package com.dradenix.appwidget.hotspot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class AWCustomAction {
    /**
     * These are compared against mAction only when mType is TYPE_EVENT. AWHotspotConfig's defaults
     * store them as TYPE_EVENT=change and TYPE_EVENT=refresh.
     */
    public static final String CHANGE_CITY = "change";
    public static final String REFRESH = "refresh";
    public static final String VOICE = "voice";
    /**
     * Both fields are public and mutable. AWHotspotConfig saves them as mType.name() + "=" +
     * mAction and rebuilds them by splitting on '='.
     */
    public EActionTYPE mType;
    public String mAction;

    public AWCustomAction(EActionTYPE type, String action) {
        mType = type;
        mAction = action;
    }

    /**
     * AWHotspotConfig parses the stored text before '=' with valueOf, so these exact names are
     * part of the saved preference format.
     */
    public enum EActionTYPE {
        TYPE_APP, TYPE_EVENT
    }

    /**
     * Tries the generic calendar category intent first, then a fixed list of explicit package and
     * activity pairs from different device makers. It returns at the first intent that starts;
     * otherwise it shows the hots_click_failed toast.
     */
    private void showCalendar(Context context) {
        Intent calendar = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            calendar.addCategory(Intent.CATEGORY_APP_CALENDAR);
        } else {
            calendar.addCategory(Intent.CATEGORY_APP_CALENDAR);
        }

        // ACTION_MAIN with the calendar category lets the resolver pick whichever calendar app is
        // installed. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
        // Activity.
        calendar.setAction(Intent.ACTION_MAIN);
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //判断是否存在并跳转
        if (startIfResolvable(calendar, context)) {
            return;
        }

        //android
        calendar = new Intent();
        calendar.setClassName("com.android.calendar", "com.android.calendar.LaunchActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }

        //google
        calendar = new Intent();
        calendar.setClassName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }
        // htc
        calendar = new Intent();
        calendar.setClassName("com.htc.calendar", "com.htc.calendar.MonthActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }
        // motorola
        calendar = new Intent();
        calendar.setClassName("com.motorola.calendar", "com.android.calendar.AllInOneActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }

        // asus
        calendar = new Intent();
        calendar.setClassName("com.asus.calendar", "com.android.calendar.AllInOneActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }

        // samsung
        calendar = new Intent();
        calendar.setClassName("com.samsung.android.calendar", "com.android.calendar.AllInOneActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }

        // vivo
        calendar = new Intent();
        calendar.setClassName("com.bbk.calendar", "com.bbk.calendar.MainActivity");
        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(calendar, context)) {
            return;
        }
        // Reached only when every candidate either failed to resolve or threw when started.
        PatchedToast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same fallback chain as showCalendar: the public AlarmClock action first, then
     * explicit clock activities from various device makers, then ACTION_SET_ALARM and a custom
     * action string, and finally the failure toast.
     */
    private void openAlarmClock(Context context) {
        Intent alarmClock;
        // ACTION_SHOW_ALARMS exists only from API 19, so older devices open the set-alarm screen
        // instead.
        if (Build.VERSION.SDK_INT < 19) {
            alarmClock = new Intent(AlarmClock.ACTION_SET_ALARM);
        } else {
            alarmClock = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        }
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //判断是否存在并跳转

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        //oppo (R7)
        alarmClock = new Intent();
        alarmClock.setClassName("com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        //htc m9 4.4.2

        alarmClock = new Intent();
        alarmClock.setClassName("com.android.deskclock", "com.android.deskclock.AlarmClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        // JB  | HTC |  htc 2.3.3
        alarmClock = new Intent();
        alarmClock.setClassName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        // JB | Google
        alarmClock = new Intent();
        alarmClock.setClassName("com.android.alarmclock", "com.android.alarmclock.AlarmClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }


        // JB |  SAMSUMG
        alarmClock = new Intent();
        alarmClock.setClassName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        // JB | Google nexus | com.android.deskclock.AlarmClock
        alarmClock = new Intent();
        alarmClock.setClassName("com.google.android.deskclock", "com.android.deskclock.AlarmClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }


        // JB | Google
        alarmClock = new Intent();
        alarmClock.setClassName("com.google.android.deskclock", "com.android.deskclock.DeskClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }


        // JB | Motorola | com.motorola.blur.alarmclock.AlarmClock
        alarmClock = new Intent();
        alarmClock.setClassName("com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }


        alarmClock = new Intent();
        alarmClock.setClassName("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }


        // On API 19 and later this is the first time ACTION_SET_ALARM is tried; below 19 it
        // repeats the first attempt.
        alarmClock = new Intent(AlarmClock.ACTION_SET_ALARM);
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startIfResolvable(alarmClock, context)) {
            return;
        }

        //lg
        alarmClock = new Intent("com.lge.alarm.alarmclocknew.deskclock");
        alarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (startIfResolvable(alarmClock, context)) {
            return;
        }
        PatchedToast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the package manager resolves the intent to an activity and
     * startActivity does not throw. The resolved component is set on the intent before starting,
     * so the launch goes to exactly the activity that was checked. Any exception is caught and
     * reported as false, so the caller moves on to its next candidate.
     */
    private boolean startIfResolvable(Intent intent, Context context) {
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        if (component != null) {
            try {
                intent.setComponent(component);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean checkApkExist(Context context, Intent intent) {
        // The query uses no flags, so an explicit package and class intent matches whenever that
        // activity is installed.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when context is null. It dispatches on mType, and each branch ends with a
     * break, so a single tap runs exactly one action.
     */
    public void doAction(Context context) {
        if (context == null)
            return;
        switch (mType) {
            case TYPE_APP: {
                MJLogger.i("aotuman", mAction);
                // Both the fixed keywords and the package|class form need a '|'. Any TYPE_APP
                // string without one, such as a bare "refresh", only writes a debug log.
                if (!TextUtils.isEmpty(mAction) && mAction.contains("|")) {
                    // The fixed keywords are checked before the generic split, so a value like
                    // phone_clock|phone_clock is never launched as a package name.
                    if ("phone_clock|phone_clock".equals(mAction)) {

                        //跳转系统闹钟
                        openAlarmClock(context);
                    } else if ("phone_calendar|phone_calendar".equals(mAction)) {
                        //跳转系统日历
                        showCalendar(context);

                    } else if ("sns_camera|sns_camera".equals(mAction)) {
                        //跳转拍照
                        MJRouter.getInstance().build("camera/photoFragment")
                                .withString("extra_data_from", "AppWidget")
                                .withInt("extra_data_limit", 9)
                                .start();
                    } else if ("sns_hot_pic|sns_hot_pic".equals(mAction)) {
                        //热图
                        MJRouter.getInstance()
                                .build("weather/mainActivity")
                                .withBoolean("selectTabLive", true)
                                .start();

                    } else if ("VoiceAlarm|VoiceAlarm".equals(mAction)) {
                        //跳转编辑语音闹钟
                        MJRouter.getInstance().build("setting/voiceAlarm").start();

                    } else if ("voice|voice".equals(mAction)) {

                        // The broadcast is limited to this app's own package, so only its own
                        // receivers get it.
                        Intent voiceIntent = new Intent("com.dradenix.widget.voice.play");
                        voiceIntent.setPackage(AppDelegate.getAppContext().getPackageName());
                        context.sendBroadcast(voiceIntent);

                    } else if ("none|none".equals(mAction)) {
                        PatchedToast.makeText(context, DeviceTool.getStringById(R.string.Widget_no_setting),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // For example, "a.b|a.b.Main" splits into package "a.b" and class
                        // "a.b.Main". The backslashes are needed because split takes a regex,
                        // where a bare '|' means alternation.
                        String[] data = mAction.split("\\|");

                        Intent intent = new Intent();
                        intent.setClassName(data[0], data[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If checkApkExist finds no matching activity, the failure toast is shown.
                        // Otherwise resolveActivity guards the start, and only a SecurityException
                        // is caught and logged.
                        if (checkApkExist(context, intent)) {
                            try {
                                if (intent.resolveActivity(context.getPackageManager()) != null)
                                    context.startActivity(intent);
                            } catch (SecurityException e) {
                                MJLogger.e("appwidget start error", e);
                            }
                        } else {
                            PatchedToast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    MJLogger.d("AWCustomAction", "mAction invalid");
                }
                break;
            }
            case TYPE_EVENT: {
                // The toast names the current city only when weather for it is already available.
                // The update request and the FACE redraw run whether or not that weather exists.
                if (REFRESH.equals(mAction)) {
                    final Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                    if (weather != null) {
                        PatchedToast.makeText(context, DeviceTool.getStringById(R.string.Widget_update)
                                + weather.mDetail.mCityName
                                + DeviceTool.getStringById(R.string.Widget_wait), Toast.LENGTH_SHORT).show();
                    }

                    new WeatherUpdater().updateWeather(MJAreaManager.getCurrentArea(), null, WeatherUpdater.UPDATE_TYPE
                            .WIDGET_CLICK);
                    // The redraw is called right after updateWeather returns, using whatever data
                    // is present at that moment.
                    MJWidgetManager.getInstance().update(context, ELayer.FACE);

                } else if (CHANGE_CITY.equals(mAction)) {
                    // With a null list or at most one city there is nothing to switch to, so a
                    // toast is shown and the case ends. Otherwise it finds the current area and
                    // moves to the next one, wrapping around. For example, with 3 cities and the
                    // current city at index 2, (2 + 1) % 3 = 0 picks the first city.
                    List<AreaInfo> cities = MJAreaManager.getAllAreas();
                    int cityCount;
                    // cityCount is assigned inside the condition only after the null check passes,
                    // so size() is never called on a null list.
                    if (cities == null || (cityCount = cities.size()) <= 1) {
                        PatchedToast.makeText(context, DeviceTool.getStringById(R.string.Widget_check_Nocity), Toast
                                .LENGTH_SHORT).show();
                        break;
                    }
                    for (int i = 0; i < cityCount; i++) {
                        AreaInfo info = cities.get(i);
                        // The current area is found through AreaInfo.equals. If no entry matches,
                        // the loop ends with no switch, no toast and no broadcast.
                        if (info.equals(MJAreaManager.getCurrentArea())) {
                            AreaInfo next = cities.get((i + 1) % cityCount);
                            PatchedToast.makeText(context, DeviceTool.getStringById(R.string.Widget_change) + next
                                    .cityName + DeviceTool.getStringById(R.string.Widget_wait), Toast
                                    .LENGTH_SHORT).show();
                            // The new area is stored before the broadcast and the WeatherRepeater
                            // check that follow.
                            MJAreaManager.setCurrentArea(next);
                            Intent intent = new Intent("com.dradenix.widget.change.city");
                            intent.putExtra("cityInfo", next);
                            intent.setPackage(AppDelegate.getAppContext().getPackageName());
                            context.sendBroadcast(intent);
                            WeatherRepeater wr = new WeatherRepeater();
                            // If weather is already available, only the FACE layer is redrawn.
                            // Otherwise an update is requested for the new city and no redraw
                            // happens here.
                            if (wr.getCurrAreaWeather() != null) {
                                MJWidgetManager.getInstance().update(context, ELayer.FACE);
                            } else {
                                new WeatherUpdater().updateWeather(next, null, WeatherUpdater.UPDATE_TYPE
                                        .WIDGET_CLICK);
                            }
                            // This break only leaves the for loop after the first match; the break
                            // after the if chain ends the case.
                            break;
                        }
                    }
                } else if (VOICE.equals(mAction)) {
                    //语音报天气
                    MJLogger.i("Type", "Voice");
                } else {
                    MJLogger.d("AWCustomAction", "unknown action");
                }
                break;
            }
        }
    }

}
