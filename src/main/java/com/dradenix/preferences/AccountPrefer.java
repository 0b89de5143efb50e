/*
 * Reads and writes account fields in a private preference store named by
 * PreferenceNameEnum.ACCOUNT_INFO, through a single lazily created instance. Each accessor passes
 * one constant of the private KeyConstant enum to the inherited BasePreferences getters and
 * setters, so that enum identifies the stored entries. Most fields can only be read here. Only the
 * history login name, the bind phone value and the card end time have setters.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class AccountPrefer extends BasePreferences {

    /**
     * Read once, when the class initializes and before any instance exists, then handed to the
     * constructor of the single instance.
     */
    private static Context appContext = AppDelegate.getAppContext();
    private static AccountPrefer instance;

    private AccountPrefer() {
        super(appContext);
    }

    /**
     * The synchronized keyword stops two threads from both seeing null and building separate
     * instances. After the first call, the same object is always returned.
     */
    public static synchronized AccountPrefer getInstance() {
        if (instance == null) {
            instance = new AccountPrefer();
        }
        return instance;
    }

    @Override
    public int getFileMode() {
        // Private mode limits the file to this app's own access.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.ACCOUNT_INFO.toString();
    }

    /**
     * Every string getter here passes "" as the default argument, while both long getters pass 0L.
     */
    public String getBackgroundUrl() {
        return getString(KeyConstant.BACKGROUND_URL, "");
    }

    public String getBirth() {
        return getString(KeyConstant.BIRTH, "");
    }

    public String getCity() {
        return getString(KeyConstant.CITY, "");
    }

    /**
     * 创建时间
     */
    public String getCreateTime() {
        return getString(KeyConstant.CREATE_TIME, "");
    }

    public String getFace() {
        return getString(KeyConstant.FACE, "");
    }

    public String getFollowedCount() {
        return getString(KeyConstant.FOLLOWED_COUNT, "");
    }

    public String getFollowingCount() {
        return getString(KeyConstant.FOLLOWING_COUNT, "");
    }

    public String getHistoryLoginName() {
        return getString(KeyConstant.HISTORY_LOGIN_NAME, "");
    }

    public String getMobile() {
        return getString(KeyConstant.MOBILE, "");
    }

    /**
     * 昵称
     */
    public String getNick() {
        return getString(KeyConstant.NICK, "");
    }

    public String getSex() {
        return getString(KeyConstant.SEX, "");
    }

    /**
     * 個性簽名
     */
    public String getSign() {
        return getString(KeyConstant.SIGN, "");
    }

    public String getSnsName() {
        return getString(KeyConstant.SNS_NAME, "");
    }

    public String getStatus() {
        return getString(KeyConstant.STATUS, "");
    }

    public String getType() {
        return getString(KeyConstant.TYPE, "");
    }

    @Deprecated
    public String getUsrId() {
        return getString(KeyConstant.USER_ID, "");
    }

    public void setHistoryLoginName(String historyLoginName) {
        setString(KeyConstant.HISTORY_LOGIN_NAME, historyLoginName);
    }

    /**
     * The long values pass through unchanged. This class does not interpret them as times.
     */
    public long getBindPhoneData() {
        return getLong(KeyConstant.BIND_PHONE_DATA, 0L);
    }

    public void setBindPhoneData(long bindPhoneData) {
        setLong(KeyConstant.BIND_PHONE_DATA, bindPhoneData);
    }

    public long getCardEndTime() {
        return getLong(KeyConstant.CARD_END_TIME, 0L);
    }

    public void setCardEndTime(long cardEndTime) {
        setLong(KeyConstant.CARD_END_TIME, cardEndTime);
    }

    private enum KeyConstant implements IPreferKey {
        HISTORY_LOGIN_NAME,
        USER_ID,
        SNS_NAME,
        TYPE,
        STATUS,
        CREATE_TIME,
        FACE,
        NICK,
        BACKGROUND_URL,
        EMAIL,
        MOBILE,
        SEX,
        BIRTH,
        SIGN,
        CITY,
        FOLLOWED_COUNT,
        FOLLOWING_COUNT,
        SESSION_ID,
        SNS_ID,
        BIND_PHONE_DATA,
        CARD_END_TIME;
    }
}
