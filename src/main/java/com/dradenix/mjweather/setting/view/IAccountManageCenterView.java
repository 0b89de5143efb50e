/*
 * View contract for the account management screen: it extends the profile view with result
 * callbacks for binding and unbinding social platforms, failures given as platform and int message
 * id, plus callbacks for safety level, validation code and email sending.
 */
package com.dradenix.mjweather.setting.view;

import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindSocial;
import com.dradenix.share.entity.ThirdLoginInfo;

import java.util.List;

/**
 * @category 账号管理页面View
 */
public interface IAccountManageCenterView extends IAccountPreferenceView {
    void setUpBindSocialList(List<MJPreferenceWithBindSocial.ISocialActionItem> items);
    void bindThirdSuccess(ThirdLoginInfo thirdLoginInfo);
    void bindThirdFail(int platform, int errorMsgId);
    void unbindThirdSuccess(int platform);
    void unbindThirdFail(int platform, int errorMsgId);
    void setAccountSafeLevel(int safeLevel);
    void getValidateCodeSuccess(String email);
    void sendEmailSuccess();
}
