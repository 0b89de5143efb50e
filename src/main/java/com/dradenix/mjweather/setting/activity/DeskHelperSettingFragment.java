package com.dradenix.mjweather.setting.activity;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Desktop helper (float ball) setting. The switch is stored in the default shared preferences
 * under {@link #KEY_DESKTOP_HELPER_SWITCH}, the key SettingFragment and DefaultPrefer read.
 * Turning it on shows the ball, asking for the overlay permission first when needed; turning it
 * off hides it. When the permission was withdrawn the switch shows off.
 */
public class DeskHelperSettingFragment extends MJPreferenceFragment implements Preference.OnPreferenceChangeListener {

    public static final String KEY_DESKTOP_HELPER_SWITCH = "setting_desktop_helper_switch";

    private final IFloatBallManager mFloatBallManager = APIManager.getLocal(IFloatBallManager.class);
    private MJPreferenceWithSwitchButton mSwitch;

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_desktop_helper);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_desktop_helper;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        mSwitch = (MJPreferenceWithSwitchButton) findPreference(KEY_DESKTOP_HELPER_SWITCH);
        if (mSwitch != null) {
            mSwitch.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSwitch != null && mSwitch.isChecked()
                && (mFloatBallManager == null || !mFloatBallManager.canDrawOverlays())) {
            mSwitch.setChecked(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!KEY_DESKTOP_HELPER_SWITCH.equals(preference.getKey()) || !(newValue instanceof Boolean)) {
            return false;
        }
        if (mFloatBallManager == null || !mFloatBallManager.isSupportedVersion()) {
            ToastTool.showToast(R.string.setting_desktop_helper_not_supported);
            return false;
        }
        // Stored before the manager reads it (needShowFloatBall), not only after this returns.
        ((MJPreferenceWithSwitchButton) preference).setChecked((Boolean) newValue);
        if ((Boolean) newValue) {
            if (mFloatBallManager.canDrawOverlays()) {
                mFloatBallManager.showIfAvailable(false);
            } else {
                mFloatBallManager.showWithPermissionRequest();
            }
        } else {
            mFloatBallManager.hide();
        }
        return true;
    }
}
