/*
 * Shows the message-notification settings screen and reacts when its switches change. setUpView
 * looks up each preference by key and, if the stored new-message state is off, empties and hides
 * the two sub-categories. addOnClickListener then dereferences those fields, so it relies on
 * setUpView having filled them first. Every switch change goes through onPreferenceChange, which
 * runs key-specific side effects, records a statistics event with a "1"/"0" flag and asks
 * PushInfoSynchronous to sync all push info; onResume refreshes the daily-remind summary from
 * SettingNotificationPrefer.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 通知消息设置
 *
 */
public class SettingMessageNotificationFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * 开启新消息通知
     */
    private MJPreferenceWithSwitchButton mNewMessageSwitch;
    /**
     * 每日提醒
     */
    private MJPreferenceWithValue mDayRemind;
    /**
     * 雨雪提醒
     */
    private MJPreferenceWithSwitchButton mRainRemind;
    /**
     * 天气灾害提醒
     */
    private MJPreferenceWithSwitchButton mDisasterRemind;
    /**
     * 评论
     */
    private MJPreferenceWithSwitchButton mComment;
    /**
     * 好友动态
     */
    private MJPreferenceWithSwitchButton mFriendUpdate;
    /**
     * 资讯
     */
    private MJPreferenceWithSwitchButton mInformation;
    /**
     * 免打扰
     */
    private MJPreferenceWithSwitchButton mNotDisturb;
    /**
     * 实景推送
     */
    private MJPreferenceWithSwitchButton mLiveViewPushSwitch;
    /**
     * 锁屏界面通知
     */
    private MJPreferenceWithSwitchButton mLockScreenSwitch;
    /**
     * 开启桌面红点
     */
    private MJPreferenceWithSwitchButton mDestkopRedpointSwitch;
    /**
     * 实景红点提醒
     */
    private MJPreferenceWithSwitchButton mLiveviewRedpointSwitch;
    /**
     * 小墨红点提醒
     */
    private MJPreferenceWithSwitchButton mXiaomoRedpointSwitch;
    /**
     * 免打扰设置是否显示/隐藏
     */
    private MJPreferenceCategory mNotDisturbCategory;
    /**
     * 推送提醒设置是否显示/隐藏
     */
    private MJPreferenceCategory mAlertCategory;

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_message);
    }

    @Override
    protected int xmlPreferences() {
        // The XML declares the preferences whose keys setUpView and the switch statements look up,
        // so a key renamed there must be renamed in every string below as well.
        return R.xml.setting_message_notification;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Only the daily-remind row gets a click listener, because it opens another screen instead
        // of toggling; the switches get change listeners so onPreferenceChange sees each new value
        // before it is stored.
        mDayRemind.setOnPreferenceClickListener(this);
        mRainRemind.setOnPreferenceChangeListener(this);
        mDisasterRemind.setOnPreferenceChangeListener(this);
        mComment.setOnPreferenceChangeListener(this);
        mFriendUpdate.setOnPreferenceChangeListener(this);
        mInformation.setOnPreferenceChangeListener(this);
        mNotDisturb.setOnPreferenceChangeListener(this);
        mNewMessageSwitch.setOnPreferenceChangeListener(this);
        mLiveViewPushSwitch.setOnPreferenceChangeListener(this);
        mLockScreenSwitch.setOnPreferenceChangeListener(this);
        mDestkopRedpointSwitch.setOnPreferenceChangeListener(this);
        mLiveviewRedpointSwitch.setOnPreferenceChangeListener(this);
        mXiaomoRedpointSwitch.setOnPreferenceChangeListener(this);
        mNewMessageSwitch.setOnPreferenceChangeListener(this);
        mFriendUpdate.setOnPreferenceChangeListener(this);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Each cast assumes the XML declares that key with exactly this class, otherwise a
        // ClassCastException is thrown here; a key the XML lacks makes findPreference return null,
        // which fails later in addOnClickListener.
        mNewMessageSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_new_message");
        mDayRemind = (MJPreferenceWithValue) findPreference("pref_key_mn_day_remind");
        mRainRemind = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_rain_remind");
        mDisasterRemind = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_disaster_remind");
        mComment = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_comment");
        mFriendUpdate = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_friend_update");
        mInformation = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_information");
        mNotDisturb = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_not_disturb");
        mLiveViewPushSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_liveview_psuh");
        mLockScreenSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_lock_screen_show");
        mDestkopRedpointSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_destop_redpoint");
        mLiveviewRedpointSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_liveview_redpoint");
        mXiaomoRedpointSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_xiaomo_redpoint");

        mNotDisturbCategory = (MJPreferenceCategory) findPreference("category_key_mn_not_disturb");
        mAlertCategory = (MJPreferenceCategory) findPreference("category_key_mn_alert");
        // When new-message notifications are stored as off, the sub-settings start hidden so the
        // screen matches the state the master switch shows.
        if (!SettingNotificationPrefer.getInstance().getNewMessageStat()) {
            hideSubPreferences();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume because the daily-remind times are edited on the screen
        // opened from onPreferenceClick, and coming back here must show the new times.
        updateDayRemindValue();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "pref_key_mn_day_remind":
                NavigationManager.gotoSettingWeatherAlertFragment(getActivity());
                break;

            default:
                break;
        }
        // Returning false leaves further click handling to the framework; navigation has already
        // been started above.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        MJLogger.i("SettMsgNotificationFrag", "key -> " + preference.getKey() + " new value " + newValue);
        switch (preference.getKey()) {
            case "pref_key_mn_new_message":
                // Every preference routed here is a switch, so newValue is expected to be a
                // Boolean.
                final boolean isOpen = (Boolean) newValue;
                if (!isOpen) {
                    // Turning the master switch off calls stopGeiTui and strips the sub-settings;
                    // turning it on calls initGeitui and re-attaches them.
                    MJPushManager.stopGeiTui();
                    hideSubPreferences();
                } else {
                    MJPushManager.initGeitui();
                    showSubPreferences();
                }
                // The master state is written again under MessagePushKey in DefaultPrefer, a store
                // separate from the preference's own value.
                new DefaultPrefer().setBoolean(new MessagePushKey(), (boolean) newValue);
                break;
            case "pref_key_mn_liveview_redpoint":
                // Red-point related switches reload unread red points so the new setting takes
                // effect right away.
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_not_disturb":
                // Changing do-not-disturb re-runs initGeitui.
                MJPushManager.initGeitui();
                break;
            case "pref_key_mn_friend_update":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_destop_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_xiaomo_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            default:
                break;
        }
        // Runs for every key, including those with no case above, which is why each preference
        // wired to this listener must deliver a Boolean.
        notifyEventForKey(preference.getKey(), (Boolean) newValue);
        syncPushInfo();
        // Returning true lets the preference store its new value.
        return true;
    }

    /**
     * 显示二级设置项
     */
    private void showSubPreferences() {
        // Re-attaches the same preference objects removed by hideSubPreferences; they survive
        // removal only because the fields still reference them.
        mAlertCategory.setThisCategoryGone(false);
        mNotDisturbCategory.setThisCategoryGone(false);
        mNotDisturbCategory.addPreference(mFriendUpdate);
        mNotDisturbCategory.addPreference(mComment);
        mNotDisturbCategory.addPreference(mInformation);
        mNotDisturbCategory.addPreference(mLiveViewPushSwitch);

        mAlertCategory.addPreference(mNotDisturb);
        mAlertCategory.addPreference(mDisasterRemind);
        mAlertCategory.addPreference(mRainRemind);
        mAlertCategory.addPreference(mDayRemind);
    }

    /**
     * 隐藏二级设置项
     */
    private void hideSubPreferences() {
        //移除二级设置项
        mAlertCategory.removeAll();
        // removeAll detaches the children from the screen, while the fields keep them for a later
        // showSubPreferences.
        mNotDisturbCategory.removeAll();
        //隐藏二级分类
        mAlertCategory.setThisCategoryGone(true);
        mNotDisturbCategory.setThisCategoryGone(true);
    }

    private String toFlag(boolean open) {
        // Produces the flag format every event below uses: true gives "1", false gives "0".
        return open ? "1" : "0";
    }

    /**
     * Maps each preference key to a statistics event tag and sends the new switch state as the
     * flag; a key with no case here, such as pref_key_mn_rain_remind, sends no event.
     */
    private void notifyEventForKey(String key, boolean newValue) {
        switch (key) {
            case "pref_key_mn_new_message":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_TOTAL_CLICK, toFlag(newValue));
                break;
            case "pref_key_mn_disaster_remind":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_ALERT_CLICK, toFlag(newValue));
                break;
            case "pref_key_mn_not_disturb":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_DND_CLICK, toFlag(newValue));
                break;
            case "pref_key_mn_comment":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_COMMENT_CLICK, toFlag(newValue));
                break;
            case "pref_key_mn_information":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ARTICLE_CLICK, toFlag(newValue));
                break;
            case "pref_key_mn_friend_update":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_MOVES_CLICK, newValue ? "1" : "0");
                break;
            case "pref_key_mn_liveview_psuh":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_PUSH_CLICK, newValue ? "1" : "0");
                break;
            case "pref_key_lock_screen_show":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_SET_CK, newValue ? "1" : "0");
                break;
            case "pref_key_mn_destop_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_DESKTOP_CLICK, newValue ? "1" : "0");
                break;
            case "pref_key_mn_liveview_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_LIVEVIEW_REDDOT, newValue ? "1" : "0");
                break;
            case "pref_key_mn_xiaomo_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_NOTICE_REDDOT, newValue ? "1" : "0");
                break;
            default:
                break;
        }
    }

    private void syncPushInfo() {
        // Called after every change, so the whole push configuration is synced each time rather
        // than only the item that changed.
        new PushInfoSynchronous().syncAllPushInfo();
    }

    private void updateDayRemindValue() {
        final SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
        // A true weather-alert state shows the morning and night times; false shows the close
        // string instead.
        boolean isClose = prefer.getWeatherAlertStat();
        if (isClose) {
            int hour = prefer.getMorningAlertHour();
            int minute = prefer.getMorningAlertMintures();
            // Single-digit values get a leading "0"; for example hour 7 and minute 5 give "07:05",
            // while hour 21 and minute 30 stay "21:30".
            String morningRemindDesc = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);

            hour = prefer.getNightAlertHour();
            minute = prefer.getNightAlertMintures();
            String nightRemindDesc = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);

            // Shown as morning then night, e.g. "07:05/21:30".
            mDayRemind.setValue(morningRemindDesc + "/" + nightRemindDesc);
        } else {
            mDayRemind.setValue(AppDelegate.getAppContext().getString(R.string.close));
        }
    }
}
