/*
 * Defines string keys for events posted on the app's Bus, covering login and logout, language
 * change, phone binding, Weibo activity results and password recovery. A sender and its receivers
 * must use the same constant for an event to be delivered.
 */
package com.dradenix.mjweather.setting.event;

public interface BusEventName {
    // 账号登录成功
    public final static String EVENT_LOGIN_SUCCESS = "eventLoginSuccess";
    // 账号登出成功
    public final static String EVENT_LOGOUT_SUCCESS = "eventLogoutSuccess";
    // 切换语言
    public final static String EVENT_SETTING_LANGUAGE_CHANGE = "eventSettingLanguageChange";
    // 账号信息更新成功
    public final static String EVENT_UPDATE_BIND_PHONE_SUCCESS = "eventUpdateBindPhoneSuccess";
    // 微博跳转结果
    public final static String EVENT_WEIBO_ON_ACTIVITY_FOR_RESULT = "eventWeiboOnActivityForResult";
    // 取消找回密码
    public final static String EVENT_CANCEL_FIND_PASS = "eventCancelFindPass";
    // 密码重置成功
    public final static String EVENT_RESET_PASS_SUCCESS = "eventResetPassSuccess";
}
