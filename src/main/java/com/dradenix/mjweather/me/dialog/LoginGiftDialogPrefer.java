package com.dradenix.mjweather.me.dialog;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * State of the login gift dialog of the "me" tab: whether it was shown already, the earliest time
 * it may show again, and the gift result of the last login (saved from the login response).
 */
public class LoginGiftDialogPrefer extends BasePreferences {

    /** How long a closed dialog stays away: seven days. */
    public static final long SHOW_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    private static LoginGiftDialogPrefer sInstance;

    private LoginGiftDialogPrefer(Context context) {
        super(context);
    }

    public static synchronized LoginGiftDialogPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new LoginGiftDialogPrefer(AppDelegate.getAppContext());
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "login_gift_dialog";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /** @return true once the gift dialog led to a login (it is not offered again) */
    public boolean getLoginGiftDialogShow() {
        return getBoolean(KeyConstant.LOGIN_GIFT_DIALOG_SHOW, false);
    }

    public void saveLoginGiftDialogShow(boolean show) {
        setBoolean(KeyConstant.LOGIN_GIFT_DIALOG_SHOW, show);
    }

    /** @return the earliest time (ms) the dialog may show, 0 for any time */
    public long getLGDialogShowTime() {
        return getLong(KeyConstant.LOGIN_GIFT_DIALOG_SHOW_TIME, 0L);
    }

    public void setLGDialogShowTime(long time) {
        setLong(KeyConstant.LOGIN_GIFT_DIALOG_SHOW_TIME, time);
    }

    /** @return 1 when the last login created the account */
    public int getFirstLogin() {
        return getInt(KeyConstant.FIRST_LOGIN, 0);
    }

    public void setFirstLogin(int firstLogin) {
        setInt(KeyConstant.FIRST_LOGIN, firstLogin);
    }

    /** @return gift result of the last login: 1 gift granted, 0 not granted */
    public int getGiftResult() {
        return getInt(KeyConstant.GIFT_RESULT, 0);
    }

    public void setGiftResult(int giftResult) {
        setInt(KeyConstant.GIFT_RESULT, giftResult);
    }

    /** @return link into the mall where the gift can be used */
    public String getMallRedirect() {
        return getString(KeyConstant.MALL_REDIRECT, "");
    }

    public void setMallRedirect(String mallRedirect) {
        setString(KeyConstant.MALL_REDIRECT, mallRedirect == null ? "" : mallRedirect);
    }

    private enum KeyConstant implements IPreferKey {
        LOGIN_GIFT_DIALOG_SHOW,
        LOGIN_GIFT_DIALOG_SHOW_TIME,
        FIRST_LOGIN,
        GIFT_RESULT,
        MALL_REDIRECT
    }
}
