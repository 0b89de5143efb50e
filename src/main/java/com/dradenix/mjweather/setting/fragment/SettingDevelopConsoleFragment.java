/*
 * Builds a developer settings screen from a preference XML and handles its switch changes in
 * onPreferenceChange and its taps in onPreferenceClick, each dispatching on the preference key.
 * setUpView looks the preferences up into fields, and addOnClickListener then registers this
 * fragment on them, so the fields must be assigned before the listeners are attached. Choices go
 * to the default SharedPreferences held in a static field, to process-level preference objects, or
 * to the ad and request managers. Static accessors read the same SharedPreferences, so other code
 * can query the flags without an instance. Changes that need a fresh process offer a dialog that
 * schedules MainActivity and then exits.
 */
package com.dradenix.mjweather.setting.fragment;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.data.WeatherCardPreference;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;
import com.dradenix.push.PushType;
import com.dradenix.push.PushTypeFactory;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.webview.test.WebTestActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingDevelopConsoleFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Set once when the class is loaded from the application context, so it does not depend on any
     * fragment or activity lifecycle.
     */
    static Context appContext = AppDelegate.getAppContext();
    /**
     * Default SharedPreferences shared by the instance handlers and the static accessors below. A
     * value written through one is what the other reads back.
     */
    static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

    /**
     * Preference fields are filled in setUpView by key lookup and cast to the widget type declared
     * in the XML. A key whose preference has another type fails at that cast.
     */
    MJPreferenceWithValue clearDataPref;
    MJPreferenceWithValue webActivityTestPref;
    MJPreferenceWithValue shareLogPref;
    MJPreferenceWithSwitchButton fpsOffPref;
    MJPreferenceWithValue adTestHostIndexPref;
    MJPreferenceWithSwitchButton useAdTestHostPortPref;
    MJPreferenceWithValue adTestChannelPref;
    MJPreferenceWithValue adTestSplashPref;
    MJPreferenceWithSwitchButton adTestSplashIconPref;
    MJPreferenceWithSwitchButton adTestDayOrNightPref;
    private MJPreferenceWithSwitchButton mSceneInfoOnPreference;//场景详情
    private MJPreferenceWithSwitchButton mScene4UiPreference;//场景动效

    @NonNull
    @Override
    protected String titleText() {
        // Title shown in the title bar of this screen.
        return "众里寻你";
    }

    @Override
    protected int xmlPreferences() {
        // Preference hierarchy inflated by the base fragment; every key looked up with
        // findPreference must exist in it.
        return R.xml.setting_develop_console;
    }

    /**
     * Inflated without a parent, so the layout's root layout params are not applied until it is
     * added to the dialog's container.
     */
    private View createAddParamView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_param, null);
    }

    /**
     * Lets the developer add key/value extras for the chosen activity, then saves the JSON and
     * opens that activity. activityConfig holds a reference to extraArray, so later appends show
     * up in its toString. Example: activity "X" with key "id" and value "5" gives
     * {"activityName":"X","extra":[{"id":"5"}]}.
     */
    private void showCustomParamDialog(final Preference preference, final String activityName) {
        final JSONObject activityConfig = new JSONObject();
        final JSONArray extraArray = new JSONArray();
        try {
            activityConfig.put("activityName", activityName);
            activityConfig.put("extra", extraArray);
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number, so the config normally starts
            // with both fields.
            MJLogger.e("SettingDevelopConsoleFr", e);
        }

        // The scroll view only wraps the container; the container alone is handed to the dialog as
        // its custom view.
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout containerView = new LinearLayout(getActivity());
        containerView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(containerView);
        View addParamView = createAddParamView();
        containerView.addView(addParamView);
        final EditText keyEditText = addParamView.findViewById(R.id.et_key);
        final EditText valueEditText = addParamView.findViewById(R.id.et_value);
        final TextView resultTextView = addParamView.findViewById(R.id.tv_result);

        // autoDismiss(false) keeps the dialog open after each "add" press, so several params can
        // be entered before pressing "done".
        new MJDialogCustomControl.Builder(getActivity())
                .customView(containerView)
                .title("自定义参数")
                .positiveText("增加")
                .negativeText("完成")
                .autoDismiss(false)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        String key = keyEditText.getText().toString().trim();
                        String value = valueEditText.getText().toString().trim();
                        // An empty key is rejected with a toast and nothing is appended; an empty
                        // value is allowed and stored as "".
                        if (TextUtils.isEmpty(key)) {
                            PatchedToast.makeText(getActivity(), "key 不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The inputs are cleared before the JSON step, so they are empty even if
                        // the put below fails.
                        keyEditText.setText("");
                        valueEditText.setText("");
                        try {
                            // Each pair goes into its own object at the end of the array. A
                            // repeated key is not merged: two entries with "id" give two separate
                            // objects.
                            int index = extraArray.length();
                            JSONObject extraParam = new JSONObject();
                            extraParam.put(key, value);
                            extraArray.put(index, extraParam);
                            // Shows the whole config built so far, not only the pair just added.
                            resultTextView.setText(activityConfig.toString());
                        } catch (JSONException e) {
                            MJLogger.e("SettingDevelopConsoleFr", e);
                        }
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Writing this key turns on useQuickStart, and the saved JSON is what
                        // getOpenActivityConfigWhenAppStart returns on later launches.
                        sharedPreferences.edit().putString("setting_develop_console_open_activity_when_app_start", activityConfig.toString()).apply();
                        dialog.dismiss();
                        preference.setSummary(activityConfig.toString());
                        // Opens the activity right away with the same JSON that was just saved.
                        NavigationManager.gotoActivityByJsonConfig(getActivity(), activityConfig.toString());
                    }
                }).show();
    }

    /**
     * Offers to restart the app so that settings read only at startup take effect. Choosing the
     * negative button just closes the dialog.
     */
    private void showRestartDialog(String msg) {
        new MJDialogDefaultControl.Builder(getActivity())
                .content(msg)
                .positiveText("重启")
                .negativeText("稍后手动重启")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        Context context = getActivity();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setPackage(context.getPackageName());
                        // FLAG_CANCEL_CURRENT with a fixed request code replaces any restart
                        // intent still pending from an earlier press, so at most one relaunch is
                        // scheduled.
                        PendingIntent restartIntent = PendingIntent.getActivity(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // The alarm is owned by the system, so it still fires about 100 ms later
                        // after the process has ended and launches MainActivity in a new process.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, restartIntent);
                        // Ends the whole process at once; state not yet persisted is lost. The
                        // apply() writes done before reaching here should already be committed in
                        // memory.
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Returns "" when no activity was chosen or after the reset entry cleared it.
     */
    public static String getOpenActivityConfigWhenAppStart() {
        return sharedPreferences.getString("setting_develop_console_open_activity_when_app_start", "");
    }

    /**
     * Reads the flag under the key taken from a string resource; it is false until the switch has
     * been turned on.
     */
    public static boolean isDevelopMod() {
        return sharedPreferences.getBoolean(AppDelegate.getAppContext().getString(R.string.setting_develop_console_develop_mode), false);
    }

    public static boolean isShowAqiCameraAllCity() {
        return sharedPreferences.getBoolean(AppDelegate.getAppContext().getString(R.string.setting_develop_show_aqi_camera_all_city), false);
    }

    /**
     * Unlike the methods above, this uses a literal key, which must match the key in the
     * preference XML.
     */
    public static boolean isShowMapZoom() {
        return sharedPreferences.getBoolean("setting_develop_show_map_zoom", false);
    }

    /**
     * True exactly when a start-activity config has been saved, for example after "done" in
     * showCustomParamDialog.
     */
    public static boolean useQuickStart() {
        return !TextUtils.isEmpty(getOpenActivityConfigWhenAppStart());
    }

    /**
     * Uses the caller's context to resolve the key resource instead of the static application
     * context.
     */
    public static boolean useTestHost(Context context) {
        return sharedPreferences.getBoolean(context.getString(R.string.setting_develop_console_use_test_host), false);
    }

    /**
     * Dereferences the fields assigned in setUpView, so it must run after them. Switches are wired
     * for change events, plain entries for clicks.
     */
    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        clearDataPref.setOnPreferenceClickListener(this);
        webActivityTestPref.setOnPreferenceClickListener(this);
        shareLogPref.setOnPreferenceClickListener(this);
        fpsOffPref.setOnPreferenceClickListener(this);
        mSceneInfoOnPreference.setOnPreferenceChangeListener(this);
        mScene4UiPreference.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.start_app_config)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.setting_develop_console_open_last_activity)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.setting_develop_console_send_push)).setOnPreferenceClickListener(this);
        MJPreferenceWithSwitchButton blockCanaryPreference = (MJPreferenceWithSwitchButton) findPreference(getString(R.string.setting_develop_console_blockcanary_off));
        // On API 26 (Android 8.0) and up the switch is forced off here, and onPreferenceChange
        // ignores its changes.
        if (Build.VERSION.SDK_INT >= 26) {
            //blockcanary  Android 8.0以下可用
            blockCanaryPreference.setChecked(false);
        }
        blockCanaryPreference.setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_leakcanary_off)).setOnPreferenceChangeListener(this);

        // fpsOffPref also gets a click listener above; onPreferenceClick handles its key only by
        // checking the SDK level.
        fpsOffPref.setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.setting_develop_console_use_test_host)).setOnPreferenceChangeListener(this);
        findPreference("setting_develop_weather_running_card_keep").setOnPreferenceChangeListener(this);
        findPreference("setting_develop_force_last_screen").setOnPreferenceChangeListener(this);
        findPreference("setting_develop_force_show_floor").setOnPreferenceChangeListener(this);

        useAdTestHostPortPref.setOnPreferenceChangeListener(this);
        adTestHostIndexPref.setOnPreferenceClickListener(this);
        adTestChannelPref.setOnPreferenceClickListener(this);
        adTestSplashPref.setOnPreferenceClickListener(this);
        adTestSplashIconPref.setOnPreferenceChangeListener(this);
        adTestDayOrNightPref.setOnPreferenceChangeListener(this);
    }

    /**
     * Applies a switch's new value to the related subsystem. It always returns true, so the
     * framework persists newValue in every case, including those where a branch also unchecks the
     * switch.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "setting_develop_console_scene_info": {
                // newValue is a Boolean for all of these switch keys; a preference sending another
                // type would throw ClassCastException at these casts.
                boolean isOn = (boolean) newValue;
                if (!isOn) {
                    mSceneInfoOnPreference.setChecked(false);
                }
                // The scene flag is stored in WeatherScenePreference in addition to the default
                // SharedPreferences.
                new WeatherScenePreference().setSceneInfo((boolean) newValue);
                break;
            }

            case "setting_develop_console_scene4ui": {
                boolean isOn = (boolean) newValue;
                if (!isOn) {
                    mScene4UiPreference.setChecked(false);
                }
                new WeatherScenePreference().setScene4UI((boolean) newValue);
                break;
            }
            case "setting_develop_console_ad_test_splash_icon": {
                // Ad test switches take effect only in develop mode. Otherwise the switch is
                // turned back off and nothing is stored.
                if (MJLogger.isDevelopMode()) {
                    new ProcessPrefer().setBoolean(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_LOCAL, (boolean) newValue);
                } else {
                    adTestSplashIconPref.setChecked(false);
                }
                break;
            }
            case "setting_develop_console_ad_test_day_or_night": {
                if (MJLogger.isDevelopMode()) {
                    new ProcessPrefer().setBoolean(ProcessPrefer.KeyConstant.DEVELOP_DAY_OR_NIGHT, (boolean) newValue);
                } else {
                    adTestDayOrNightPref.setChecked(false);
                }
                // falls through: also refreshes the ad host and offers a restart
            }
            case "setting_develop_console_use_ad_test_host_port": {
                if (MJLogger.isDevelopMode()) {
                    // The summary is refreshed from AdSocketManager so it shows the host currently
                    // in effect.
                    adTestHostIndexPref.setSummary(AdSocketManager.getInstance().getAdHost());
                    showRestartDialog("不重启可能看不到效果哦(￣▽￣)~*");
                } else {
                    useAdTestHostPortPref.setChecked(false);
                    ToastTool.showToast("正式包不可以打开哦[]~(￣▽￣)~*");
                }
                break;
            }
            case "setting_develop_console_leakcanary_off": {
                // APIManager may have no IAppApi registered, in which case the toggle is stored
                // but nothing else happens.
                IAppApi iAppApi = APIManager.getLocal(IAppApi.class);
                if (iAppApi != null) {
                    iAppApi.setLeakCanaryEnable(((boolean) newValue));
                }
                break;
            }
            case "setting_develop_console_blockcanary_off": {
                // Matches the forced-off state set in addOnClickListener for API 26 and up.
                if (Build.VERSION.SDK_INT < 26) {
                    IAppApi iAppApi = APIManager.getLocal(IAppApi.class);
                    if (iAppApi != null) {
                        iAppApi.setBlockCanaryEnable(((boolean) newValue));
                    }
                }
                break;
            }
            case "setting_develop_console_fps_off":
                // If the meter could not be shown, the switch is unchecked; setFPSShow has already
                // stored false for this key.
                if (!setFPSShow(((boolean) newValue))) {
                    fpsOffPref.setChecked(false);
                }
                // Marks that the user has controlled the FPS display, whether showing it worked or
                // not.
                new DefaultPrefer().setUserControlFPS();
                break;
            case "setting_develop_console_use_test_host":
                // Passes the new value to the request layer right away, so requests after this use
                // or stop using the test host.
                RequestManagerCenter.getInstance().isUseTestHost((boolean) newValue);
                break;
            case "setting_develop_weather_running_card_keep":
                // Guards against the callback running while the fragment is detached or hidden,
                // since the branches below use the fragment's UI and activity.
                if (isAdded() && isVisible() && !isDetached()) {
                    if (MJLogger.isDevelopMode()) {
                        new WeatherCardPreference().setKeepRunning(((boolean) newValue));
                    } else {
                        ToastTool.showToast("正式包不可以控制此开关");
                        ((MJPreferenceWithSwitchButton) preference).setChecked(new WeatherCardPreference().getKeepRunning());
                    }
                }
                break;
            // If only this switch is turned on and the floor switch was on, the floor switch goes
            // off, so at most one of the two stays on. Turning it off changes nothing else.
            case "setting_develop_force_last_screen":
                if (isAdded() && isVisible() && !isDetached()) {
                    // isChecked still holds the value from before this change here, because the
                    // change has not been applied yet. The new state is therefore read from
                    // newValue, so the other switch is turned off when this one goes on. "force last screen"
                    // and "force show floor" are meant to be exclusive; read this before changing
                    // that behaviour.
                    if ((boolean) newValue
                        && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("setting_develop_force_show_floor", false)) {
                        ((MJPreferenceWithSwitchButton) findPreference("setting_develop_force_show_floor")).setChecked(false);
                    }
                }
                break;
            case "setting_develop_force_show_floor":
                // Mirror of the case above with the two keys swapped.
                if (isAdded() && isVisible() && !isDetached()) {
                    if ((boolean) newValue
                        && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("setting_develop_force_last_screen", false)) {
                        ((MJPreferenceWithSwitchButton) findPreference("setting_develop_force_last_screen")).setChecked(false);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Handles taps on plain entries, mostly by opening dialogs. It returns false except in two
     * early exits that return true.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "setting_develop_console_clear_data":
                // Clearing app data ends the app and wipes all its stores, including the settings
                // on this screen.
                new MJDialogDefaultControl.Builder(getActivity())
                    .title("提示")
                    .content("清除天气预报的所有应用数据")
                    .positiveText("确定")
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // clearApplicationUserData exists only from API 19 (KitKat), hence the
                            // version check and the TargetApi annotation.
                            if (DeviceTool.isSDKHigh4_4()) {
                                ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!
                            } else {
                                ToastTool.showToast("该功能暂不支持 4.4 以下的机型");
                            }
                        }
                    }).show();
                break;
            case "setting_develop_console_web_activity_test":
                getActivity().startActivity(new Intent(getActivity(), WebTestActivity.class));
                break;
            case "setting_develop_console_open_last_activity":
                // Replays the saved start config without going through the pick dialog.
                String s = getOpenActivityConfigWhenAppStart();
                if (TextUtils.isEmpty(s)) {
                    ToastTool.showToast("还没有选择过要启动的Activity");
                    return true;
                }
                NavigationManager.gotoActivityByJsonConfig(getActivity(), s);
                break;
            case "setting_develop_console_open_activity_when_app_start": {
                // The short names shown to the user and the full names used for launching come
                // from separate lists. They are linked only by index, so both must end in the same
                // order.
                final List<String> activityNameList = Utils.getAllActivityNameListSimple(getActivity());
                final List<String> rightActivityNameList = Utils.getAllActivityNameList(getActivity());
                // Compares only the first character. Collections.sort is stable, so names with the
                // same first letter keep their original order.
                Collections.sort(activityNameList, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        return s.charAt(0) - t1.charAt(0);
                    }
                });
                // Sorts by the first letter of the simple class name after the last dot, the same
                // key the display list uses, so the two lists stay aligned position by position.
                Collections.sort(rightActivityNameList, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        s = s.substring(s.lastIndexOf(".") + 1);
                        t1 = t1.substring(t1.lastIndexOf(".") + 1);
                        return s.charAt(0) - t1.charAt(0);
                    }
                });
                // The reset entry goes in at index 0 of both lists after sorting, so which == 0
                // always means reset.
                activityNameList.add(0, "恢复默认");
                rightActivityNameList.add(0, "恢复默认");
                new MJDialogListControl.Builder(getActivity()).setItems(activityNameList, new DialogInterface.OnClickListener() {
                    private void clearStartActivity() {
                        // Storing "" makes useQuickStart false again. The summary set in setUpView
                        // is not updated here.
                        sharedPreferences.edit().putString("setting_develop_console_open_activity_when_app_start", "").apply();
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read before the branch; at index 0 this is the reset label, which is
                        // then not used.
                        final String activityName = rightActivityNameList.get(which);
                        if (which == 0) {
                            clearStartActivity();
                        } else {
                            showCustomParamDialog(preference, activityName);
                        }
                    }
                }).withoutRadioButton().title("选择应用启动时打开的 Activity").build().show();
            }
            break;

            case "setting_develop_console_share_log":
                if (getActivity() != null) {
                    UIHelper.packShareLog(getActivity());
                }
                break;
            case "setting_develop_console_fps_off":
                // Below API 16 the tap is consumed here; otherwise it falls to the default return.
                if (Build.VERSION.SDK_INT < 16) {
                    return true;
                }
                break;
            case "setting_develop_console_ad_test_host_index":
                // The index stored below is the position in mAdTestHosts, which AdSocketManager is
                // then expected to read when it resolves getAdHost.
                new MJDialogListControl.Builder(getActivity()).setItems(AdSocketManager.getInstance().mAdTestHosts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written synchronously to the in-memory preferences, so getAdHost on the
                        // next line already sees the new index.
                        sharedPreferences.edit().putInt("setting_develop_console_ad_test_host_index", which).apply();
                        adTestHostIndexPref.setSummary(AdSocketManager.getInstance().getAdHost());
                        showRestartDialog("不重启可能看不到效果哦(￣▽￣)~*");
                    }
                }).withoutRadioButton().title("选择广告服务器地址").build().show();
                break;
            case "setting_develop_console_ad_test_channel": {
                // Prefilled with the current channel and limited to 4 digits by both the input
                // type and the max length.
                new MJDialogInputControl
                    .Builder(getActivity())
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputMaxLength(4)
                    .input("", AdUtil.getChannel(), new MJDialogInputControl.InputCallback() {
                        @Override
                        public void onInput(@NonNull MJDialog dialog, CharSequence input) {
                            // Only warns while typing; the save button below is what checks the
                            // value.
                            if (input.length() == 0) {
                                ToastTool.showToast(R.string.nick_null);
                            }
                        }
                    })
                    .point("请输入渠道号")
                    .autoDismiss(false)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MJDialog dialog, @NonNull ETypeAction which) {
                            String newChannel = ((MJDialogInputControl) dialog.getDialogControl()).getInputEditText().getText().toString().trim();
                            // Only exactly 4 characters are saved; with autoDismiss(false) a
                            // shorter value leaves the dialog open and nothing is stored.
                            if (!TextUtils.isEmpty(newChannel) && newChannel.length() == 4) {
                                new ProcessPrefer().setString(ProcessPrefer.KeyConstant.DEVELOP_CHANNEL, newChannel);
                                dialog.dismiss();
                            }
                        }
                    })
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            dialog.dismiss();
                        }
                    })
                    .title("修改广告渠道号")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.save)
                    .show();
            }
            break;
            case "setting_develop_console_ad_test_splash": {
                new MJDialogInputControl
                    .Builder(getActivity())
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input("", "" + (AdUtil.getSplashTime()), new MJDialogInputControl.InputCallback() {
                        @Override
                        public void onInput(@NonNull MJDialog dialog, CharSequence input) {
                            if (input.length() == 0) {
                                ToastTool.showToast(R.string.nick_null);
                            }
                        }
                    })
                    .point("请输入前后台请求时间间隔（秒）")
                    .autoDismiss(false)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MJDialog dialog, @NonNull ETypeAction which) {
                            String inputText = ((MJDialogInputControl) dialog.getDialogControl()).getInputEditText().getText().toString().trim();
                            // Example: "30" is stored as 30L. A value too large for a long throws
                            // inside Long.valueOf, is logged, and the dialog still closes without
                            // saving.
                            if (!TextUtils.isEmpty(inputText)) {
                                BaseProcessSafePreference baseProcessSafePreference = new ProcessPrefer();
                                try {
                                    baseProcessSafePreference.setLong(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_TIME, Long.valueOf(inputText));
                                } catch (Exception e) {
                                    MJLogger.e("SettingDevelopConsoleFr", e);
                                }
                                dialog.dismiss();
                            }
                        }
                    })
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            dialog.dismiss();
                        }
                    })
                    .title("修改开屏广告请求时间间隔")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.save)
                    .show();
            }
            break;
            // Lists every PushType tag. Picking one builds a local notification with test text,
            // without going through a push server.
            case "setting_develop_console_send_push":
                final List<String> typeTags = new ArrayList<>();
                for (PushType pushType : PushType.values()) {
                    typeTags.add(pushType.getTag());
                }
                new MJDialogListControl
                        .Builder(getActivity())
                        .setItems(typeTags, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                PushData data = new PushData();
                                data.name = typeTags.get(i);
                                data.title = typeTags.get(i) + "推送测试title";
                                data.alert = typeTags.get(i) + "推送测试alert";
                                AreaInfo currentArea = MJAreaManager.getCurrentArea();
                                // Falls back to -1 when there is no current area, so cityid is
                                // never the string "null".
                                data.cityid = String.valueOf(currentArea != null ? currentArea.cityId : -1);

                                // The factory picks the handler from the data; when it returns
                                // null for a tag, no notification is shown.
                                AbsPushType pushType = PushTypeFactory.buildPushType(data);
                                if (pushType != null) {
                                    pushType.sendNotification(AppDelegate.getAppContext());
                                }
                            }
                        })
                        .withoutRadioButton()
                        .title("选择推送类型")
                        .build()
                        .show();
                break;
        }
        return false;
    }


    /**
     * Shows or hides the FPS overlay on the current activity. It returns whether the requested
     * state was reached and false when the fragment has no activity.
     */
    public boolean setFPSShow(boolean b) {
        if (getActivity() == null) {
            return false;
        }
        if (b) {
            boolean ret = FPSMeter.create().show(getActivity());
            if (!ret) {
                // A failed show stores false for the switch key, so it does not come back on the
                // next time the screen opens.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("setting_develop_console_fps_off", false).apply();
            }
            return ret;
        } else {
            FPSMeter.hide(getActivity());
            return true;
        }
    }

    /**
     * Looks up the preference fields that addOnClickListener depends on and fills in summaries
     * from the current state.
     */
    @Override
    protected void setUpView() {
        super.setUpView();
        clearDataPref = (MJPreferenceWithValue) findPreference(getString(R.string.setting_develop_console_clear_data));
        webActivityTestPref = (MJPreferenceWithValue) findPreference("setting_develop_console_web_activity_test");
        shareLogPref = (MJPreferenceWithValue) findPreference("setting_develop_console_share_log");
        // These two switches are looked up but not kept; they rely on the default persistence of
        // their keys.
        MJPreferenceWithSwitchButton h5CameraPreferenceWithSwitchButton = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_h5_native_camera_enable");
        MJPreferenceWithSwitchButton h5ActivityPreferenceWithSwitchButton = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_h5_native_activity_enable");
        fpsOffPref = (MJPreferenceWithSwitchButton) findPreference(getString(R.string.setting_develop_console_fps_off));
        mSceneInfoOnPreference = (MJPreferenceWithSwitchButton) findPreference(getString(R.string.setting_develop_console_scene_info));
        mScene4UiPreference = (MJPreferenceWithSwitchButton) findPreference(getString(R.string.setting_develop_console_scene4ui));

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("setting_group");
        // Removed from the screen but still kept in mScene4UiPreference, which addOnClickListener
        // then registers with.
        preferenceCategory.removePreference(mScene4UiPreference);

        getTitleBar().addAction(new MJTitleBar.ActionText("版本信息") {
            @Override
            public void performAction(View view) {
                UIHelper.showVersionInfo(getActivity());
            }
        });

        // Shows the saved JSON config, or a "normal start" label when none is saved.
        String quickStart = getOpenActivityConfigWhenAppStart();
        if (TextUtils.isEmpty(quickStart)) {
            quickStart = "正常启动";
        }
        findPreference(getString(R.string.start_app_config)).setSummary(quickStart);

        adTestDayOrNightPref = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_ad_test_day_or_night");
        adTestSplashIconPref = (MJPreferenceWithSwitchButton) findPreference("setting_develop_console_ad_test_splash_icon");
        useAdTestHostPortPref = (MJPreferenceWithSwitchButton) findPreference(getString(R.string.setting_develop_console_use_ad_test_host_port));
        adTestHostIndexPref = (MJPreferenceWithValue) findPreference(getString(R.string.setting_develop_console_ad_test_host_index));
        // Summary shows the host AdSocketManager currently resolves, not the raw stored index.
        adTestHostIndexPref.setSummary(AdSocketManager.getInstance().getAdHost());
        adTestChannelPref = (MJPreferenceWithValue) findPreference("setting_develop_console_ad_test_channel");
        adTestSplashPref = (MJPreferenceWithValue) findPreference("setting_develop_console_ad_test_splash");

        // 启动常驻，延时设置是否常驻显示
        final Handler handler = new Handler();
        // The Handler is created on the thread running setUpView, so after 500 ms the runnable
        // runs there and syncs the switch with the value stored in WeatherCardPreference.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean keepRunningCard = new WeatherCardPreference().getKeepRunning();
                ((MJPreferenceWithSwitchButton) findPreference("setting_develop_weather_running_card_keep"))
                    .setChecked(keepRunningCard);
            }
        }, 500);
    }
}
