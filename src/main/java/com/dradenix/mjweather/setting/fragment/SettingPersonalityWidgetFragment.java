/*
 * Settings page for the notification bar: an on/off switch, an extended-style switch, and font and
 * background color choices. onResume loads switch states from NotifyPreference, using
 * SharedPreferences as the fallback, and registers this fragment as a SharedPreferences listener
 * and a broadcast receiver. onPause unregisters both. The color dialogs only write the chosen
 * index, and onSharedPreferenceChanged then updates the labels, NotifyPreference and the
 * notification service. A broadcast ending in ".action.close.main" re-reads the on/off state so
 * the switch follows a close made outside this screen.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.api.APIManager;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

import moji.com.mjweather.R;

/**
 * 通知栏及桌面小工具
 */
public class SettingPersonalityWidgetFragment extends MJPreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

  /**
   * Assigned in addOnClickListener, and used by onResume and the receiver without null checks.
   */
  MJPreferenceCategory category;
  MJPreferenceWithSwitchButton switchPref;
  MJPreferenceWithSwitchButton extendPref;
  MJPreferenceWithValue fontColorPref;
  MJPreferenceWithValue backgroundColorPref;
  NotifyPreference notifyPreference;

  // 关闭通知栏的广播
  NotifyCloseReceiver closeReceiver;
  /**
   * Created on the first resume and reused. Its single action is this package's name plus
   * ".action.close.main".
   */
  IntentFilter closeFilter;

  private void openAppDetailSettings() {
    // Opens the system app-details screen for this package.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
    startActivity(intent);
  }

  private boolean isSystemNotifyStyle() {
    // With no INotifyAPI available this returns false, so addOnClickListener keeps the
    // extended-style and color options.
    INotifyAPI notifyAPI = APIManager.getLocal(INotifyAPI.class);
    if (notifyAPI == null) {  //理论上不存在的哦
      return false;
    }
    return notifyAPI.isSystemNotificationStyle();
  }

  private void openNotifySettings() {
    Intent intent = new Intent();
    // From API 26 this opens the app's notification settings screen; older versions fall back to
    // the app-details screen.
    if (Build.VERSION.SDK_INT >= 26) {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
      intent.putExtra(Settings.EXTRA_CHANNEL_ID, getActivity().getApplicationInfo().uid);
      startActivity(intent);
    } else {
      openAppDetailSettings();
    }
  }

  /**
   * The stored values are color indexes, and NotifyPreference receives them exactly as stored.
   */
  private void applyColorPrefs(SharedPreferences sharedPreferences) {
    int fontColor = sharedPreferences.getInt("setting_personality_widget_font_color", 0);
    int backgroundColor = sharedPreferences.getInt("setting_personality_widget_background_color", 0);
    if (null != notifyPreference) {
      notifyPreference.setTextColor(fontColor);
      notifyPreference.setBackgroundColor(backgroundColor);
    }
    String[] textTypeArray = getResources().getStringArray(R.array.notify_color_type);
    String[] bgTypeArray = getResources().getStringArray(R.array.notify_back_color_type);

    // Only the labels clamp out-of-range indexes to 0. For example, a stored 5 with a three-entry
    // array shows entry 0 rather than throwing.
    fontColor = (fontColor < 0 || fontColor >= textTypeArray.length) ? 0 : fontColor;
    backgroundColor = (backgroundColor < 0 || backgroundColor >= bgTypeArray.length) ? 0 : backgroundColor;

    fontColorPref.setValue(textTypeArray[fontColor]);
    backgroundColorPref.setValue(bgTypeArray[backgroundColor]);
  }

  private void showBackgroundColorDialog() {
    MJDialogListControl.Builder transButtonBuilder = new MJDialogListControl.Builder(getActivity());

    transButtonBuilder.setItems(R.array.notify_back_color_type, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the index is saved. The listener registered in onResume picks up the write and
        // refreshes the labels and the notification.
        editor.putInt("setting_personality_widget_background_color", which).apply();
        dialog.dismiss();
      }
    });

    // Preselects the stored index, which is 0 when nothing is stored.
    transButtonBuilder.setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_background_color", 0));
    transButtonBuilder.title(R.string.notify_bg_color);
    transButtonBuilder.negativeText(R.string.cancel);
    // Not cancelable, so only an item or the cancel button closes the dialog.
    transButtonBuilder.cancelable(false);
    transButtonBuilder.build().show();
  }

  private void showFontColorDialog() {
    MJDialogListControl.Builder transButtonBuilder = new MJDialogListControl.Builder(getActivity());

    transButtonBuilder.setItems(R.array.notify_color_type, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("setting_personality_widget_font_color", which).apply();
        dialog.dismiss();
      }
    });

    transButtonBuilder.setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_font_color", 0));
    transButtonBuilder.title(R.string.notify_text_color);
    transButtonBuilder.negativeText(R.string.cancel);
    transButtonBuilder.cancelable(false);
    transButtonBuilder.build().show();
  }

  @Override
  protected void addOnClickListener() {
    super.addOnClickListener();
    notifyPreference = NotifyPreference.getInstance(getActivity());
    category = (MJPreferenceCategory) findPreference("setting_personality_widget_category");
    switchPref = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_switch");
    extendPref = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_extend");

    fontColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_font_color");
    backgroundColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_background_color");
    fontColorPref.setOnPreferenceClickListener(this);
    backgroundColorPref.setOnPreferenceClickListener(this);

    // With the system notification style, the extended-style switch and both color options are
    // removed.
    if (isSystemNotifyStyle()) {
      category.removePreference(extendPref);
      category.removePreference(fontColorPref);
      category.removePreference(backgroundColorPref);
    }

    // EMUI 版本大于 14 时移除扩展样式开关
    if (DeviceTool.getEMUIVersion() > 14) {
      category.removePreference(extendPref);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Undoes the registrations made in onResume. Each resume registers again, so each pause must
    // undo both.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    if (null != this.closeReceiver) {
      getActivity().unregisterReceiver(closeReceiver);
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    switch (preference.getKey()) {
      case "setting_personality_widget_font_color":
        //字体颜色
        showFontColorDialog();
        break;
      case "setting_personality_widget_background_color":
        //背景颜色
        showBackgroundColorDialog();
        break;
      default:
        break;
    }
    // Returns false, so the click stays unconsumed after the dialog opens.
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
    // The SharedPreferences values serve as defaults, and NotifyPreference overrides them when it
    // is available.
    boolean isOpen = sharedPreferences.getBoolean("setting_personality_widget_switch", true);
    boolean isExtend = sharedPreferences.getBoolean("setting_personality_widget_extend", false);
    if (null != notifyPreference) {
      isOpen = notifyPreference.getNotifySwitch();
      isExtend = notifyPreference.getExtendEnable();
      //当次运行关闭过，会影响开关状态
      if (notifyPreference.closeDuringThisStart()) {
        isOpen = false;
      }
    }
    switchPref.setChecked(isOpen);
    extendPref.setChecked(isExtend);

    applyColorPrefs(sharedPreferences);

    // Stays registered until onPause, so the color dialogs and switch toggles reach
    // onSharedPreferenceChanged only while the page is resumed.
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);

    // 通知栏处理逻辑
    if (null == closeReceiver) {
      closeReceiver = new NotifyCloseReceiver();
    }
    if (null == closeFilter) {
      closeFilter = new IntentFilter();
      closeFilter.addAction(getActivity().getPackageName() + ".action.close.main");
    }
    // Registered on every resume and unregistered in onPause.
    getActivity().registerReceiver(closeReceiver, closeFilter);
  }

  @NonNull
  @Override
  protected String titleText() {
    return getString(R.string.setting_personality_widget);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    switch (key) {
      case "setting_personality_widget_switch":
        //通知栏开启状态
        boolean isTurnOn = sharedPreferences.getBoolean(key, true);
        if (null != notifyPreference) {
          notifyPreference.setNotifySwitch(isTurnOn);
          // 用户打开通知栏时重置本次启动的关闭标记
          if (isTurnOn) {
            //通知栏权限引导
            boolean notifyType = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
            // If notifications are disabled for the app, the user is sent to the notification
            // settings screen. The close-this-start flag is cleared either way.
            if (!notifyType) {
              openNotifySettings();
            }
            notifyPreference.setCloseDuringThisStart(false);
          } else {
            // Turning the switch off records the current time in NotifyPreference.
            notifyPreference.setNotifyDialogShowTime(System.currentTimeMillis());
          }
        }
        // The service starts or clears the notification even when NotifyPreference is null.
        if (isTurnOn) {
          NotifyService.startNotify(getActivity());
        } else {
          NotifyService.clearNotification(getActivity());
        }
        // Both events carry "1" for on and "0" for off.
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_CLICK, isTurnOn ? "1" : "0");
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFICATION_CLICK, isTurnOn ? "1" : "0");
        AutoUpdateManager.updateNotifySetting(isTurnOn);
        break;
      case "setting_personality_widget_font_color":
        applyColorPrefs(sharedPreferences);
        // The boolean passed is whether the stored index is 0, the first entry of its array.
        NotifyService.startNotify(getActivity(), sharedPreferences.getInt("setting_personality_widget_font_color", 0) == 0);
        break;
      case "setting_personality_widget_background_color":
        applyColorPrefs(sharedPreferences);
        NotifyService.startNotify(getActivity(), sharedPreferences.getInt("setting_personality_widget_background_color", 0) == 0);
        break;
      case "setting_personality_widget_extend":
        // 是否更多天气样式
        boolean isExtend = sharedPreferences.getBoolean("setting_personality_widget_extend", false);
        if (null != notifyPreference) {
          notifyPreference.setExtendEnable(isExtend);
        }
        // startNotify is called again after the extended-style flag is stored.
        NotifyService.startNotify(getActivity());
      default:
        break;
    }
  }

  @Override
  protected int xmlPreferences() {
    return R.xml.setting_personality_widget;
  }

  /**
   * Keeps the on/off switch in step when a close broadcast arrives. It only changes switchPref and
   * writes nothing to NotifyPreference.
   */
  private class NotifyCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      if (null == context || null == intent) {
        return;
      }

      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }

      // Matched by suffix, so the action built in onResume is accepted.
      if (action.endsWith(".action.close.main")) {
        // Same precedence as onResume: the stored switch value, replaced by NotifyPreference, and
        // forced off if the notification was closed during this start.
        boolean isTurnOn = getPreferenceScreen().getSharedPreferences().getBoolean("setting_personality_widget_switch", true);
        if (null == notifyPreference) {
          // Fetched with the receiver's context when the field is still null.
          notifyPreference = NotifyPreference.getInstance(context);
        }
        if (null != notifyPreference) {
          isTurnOn = notifyPreference.getNotifySwitch();
          if (notifyPreference.closeDuringThisStart()) {
            isTurnOn = false;
          }
        }
        switchPref.setChecked(isTurnOn);
      }
    }
  }
}
