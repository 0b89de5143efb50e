/*
 * Shows assistant settings: an avatar on/off switch plus rows that open the assistant, voice alarm
 * and voice language screens. addOnClickListener wires the listeners and also caches the
 * preferences into fields, so those fields are set only once it has run. onResume starts a
 * LoadSettingsTask whose onResult callback fills the row summaries, and re-syncs the
 * shift-assistant row and the switch with the stored avatar switch value. Toggling the switch
 * posts EventBus events, adds or removes the shift row, records statistics and stores the state in
 * two further places.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.task.LoadSettingsTask;
import com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.setting.activity.ChangeVoiceLanguageActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class SettingPersonalityAssistFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, LoadSettingsTask.QueryListener {
    /**
     * These keys must match those in R.xml.setting_personality_assist, since both findPreference
     * and the switch cases use them.
     */
    public static final String SHOP_AVATAR = "setting_personality_function_clothes_shop_shift_assist";
    public static final String SHOP_SET_ALARM = "setting_personality_function_voice_shop_set_alarm";
    public static final String VOICE_LANGUAGE = "setting_personality_function_voice_shop_language";
    public static final String AVATAR_SWITCH = "assist_shop_setting_avatar_switch";

    private MJPreferenceCategory avatarCategory;
    private MJPreferenceWithSwitchButton avatarSwitch;
    private MJPreferenceWithValue shiftAssistPreference;
    private MJPreferenceWithValue alarmPreference;
    private MJPreferenceWithValue avatarShiftPreference;
    private MJPreferenceWithValue languagePreference;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // The result of findPreference is used without a check, so a key missing from the XML
        // throws a NullPointerException here.
        findPreference(SHOP_AVATAR).setOnPreferenceClickListener(this);
        findPreference(SHOP_SET_ALARM).setOnPreferenceClickListener(this);
        findPreference(VOICE_LANGUAGE).setOnPreferenceClickListener(this);

        avatarSwitch = (MJPreferenceWithSwitchButton) findPreference(AVATAR_SWITCH);
        avatarSwitch.setOnPreferenceChangeListener(this);
        avatarCategory = (MJPreferenceCategory) findPreference("category_shop_setting_avatar");

        // shiftAssistPreference and avatarShiftPreference both hold the SHOP_AVATAR row: the first
        // is moved in and out of avatarCategory, the second receives the avatar name in onResult.
        shiftAssistPreference = (MJPreferenceWithValue) findPreference(SHOP_AVATAR);
        alarmPreference = (MJPreferenceWithValue) findPreference(SHOP_SET_ALARM);
        avatarShiftPreference = (MJPreferenceWithValue) findPreference(SHOP_AVATAR);
        languagePreference = (MJPreferenceWithValue) findPreference(VOICE_LANGUAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case AVATAR_SWITCH:
                // Posts a dismiss event and a state-changed event carrying null and 4 on the
                // default EventBus so subscribers elsewhere react to the toggle.
                EventBus.getDefault().post(new AvatarDismisDialogEvent());
                EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
                Boolean checked = (Boolean) newValue;
                if (checked) {
                    // The shift-assistant row is only listed while the avatar is switched on.
                    avatarCategory.addPreference(shiftAssistPreference);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "1");
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_USE_ASSISTANT_CLICK, "1");
                } else {
                    avatarCategory.removePreference(shiftAssistPreference);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "0");
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_USE_ASSISTANT_CLICK, "0");
                }
                // The state is also saved under SettingAssistKey, and the ad preference gets 0
                // when on and 1 when off.
                new DefaultPrefer().setBoolean(new SettingAssistKey(), checked);
                new MojiAdPreference().saveUserOperateBg(checked ? 0 : 1);
                break;
        }
        // Returning true lets the switch persist its value, which onResume reads back from the
        // default shared preferences under the same key.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Stays null for SHOP_AVATAR and VOICE_LANGUAGE, which start their screens directly, so
        // only SHOP_SET_ALARM reaches the startActivity below.
        Intent intent = null;
        switch (preference.getKey()) {
            case SHOP_AVATAR:
                AssistShopSettingSubActivity.openSetting(getActivity());
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MY_ASSISTANT_CLICK);
                break;
            case SHOP_SET_ALARM:
                intent = new Intent(getActivity(), SettingVoiceAlarmActivity.class);
                break;
            case VOICE_LANGUAGE:
                startActivity(new Intent(getActivity(), ChangeVoiceLanguageActivity.class));
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onResult(LoadSettingsTask.Settings settings) {
        if (alarmPreference != null) {
            if (settings.nextClock != null) {
                alarmPreference.setValue(settings.nextClock);
            }
        }

        if (avatarShiftPreference != null) {
            if (settings.avatarName != null) {
                avatarShiftPreference.setValue(settings.avatarName);
            }
        }

        if (languagePreference != null) {
            if (settings.languaggeName != null) {
                languagePreference.setValue(settings.languaggeName);
            }

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on each resume, so summaries edited on the sub-screens are reloaded;
        // results arrive through onResult.
        LoadSettingsTask task = new LoadSettingsTask(this);
        task.execute(ThreadType.NORMAL_THREAD);

        // With no stored value the switch counts as on, so the shift row is shown by default.
        boolean switchOn = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("assist_shop_setting_avatar_switch", true);
        if (!switchOn) {
            // avatarCategory is used without a null check, so addOnClickListener must have run
            // before onResume.
            avatarCategory.removePreference(shiftAssistPreference);
        } else {
            avatarCategory.addPreference(shiftAssistPreference);
        }
        if (avatarSwitch != null) {
            avatarSwitch.setChecked(switchOn);
        }
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_assist);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_assist;
    }
}
