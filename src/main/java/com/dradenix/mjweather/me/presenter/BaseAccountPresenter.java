/*
 * Shared helpers for account-input presenters. It offers local email and phone validation that
 * reports failures to the view or by toast, and readers for intent extras keyed by the public
 * bundle constants. It also hashes passwords and saves a login result into the account store and
 * the login-gift preferences. Subclasses supply the API type and a view implementing
 * IBaseAccountInputView.
 */
package com.dradenix.mjweather.me.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.mjweather.me.dialog.LoginGiftDialogPrefer;
import com.dradenix.mjweather.me.view.IBaseAccountInputView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.EncryptTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;

import java.util.regex.Pattern;

import moji.com.mjweather.R;

/**
 * 提供一些基础的数据校验等等功能
 */
public abstract class BaseAccountPresenter<A, V extends IBaseAccountInputView> extends BasePresenter<A, V> {
    /**
     * Shared loading value that subclasses pass to showLoading together with a progress message.
     */
    protected static final int SHORTEST_LOADING_TIME = 1000;

    public static final String KEY_BUNDLE_ACCOUNT_MOBILE = "mobile";
    public static final String KEY_BUNDLE_ACCOUNT_SNS_CODE = "sns_code";
    public static final String KEY_BUNDLE_ACCOUNT_EMAIL = "email";
    private ProcessPrefer processPrefer = new ProcessPrefer();

    public BaseAccountPresenter(V view) {
        super(view);
    }

    /**
     * Returns null both for a null intent and for a missing key, so callers cannot tell those
     * cases apart; otherwise it returns getStringExtra's value.
     */
    private String getIntentExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        if (!intent.hasExtra(key)) {
            return null;
        }
        return intent.getStringExtra(key);
    }

    private String getResString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * 本地校验email格式
     *
     * @return 校验是否通过
     */
    public boolean checkEmailValueByLocal(String email) {

        String format = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\." + "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))" + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern emailPattern = Pattern.compile(format);
        // Null and empty both give the account-empty message; this is checked before the pattern,
        // so the matcher never receives null.
        if (TextUtils.isEmpty(email)) {
            mView.onErrorShow(getString(R.string.account_null));
            return false;
        } else if (!emailPattern.matcher(email).matches()) {
            mView.onErrorShow(getString(R.string.account_mail_register_account_norm));
            return false;
        }
        return true;
    }

    /**
     * 本地校验email格式，失败时通知listener
     *
     * @return 校验是否通过
     */
    public boolean checkEmailValueByLocalWithListener(String email, ErrorListener listener) {
        // Same rules and messages as checkEmailValueByLocal, but each failure goes to both the
        // view and the listener, so listener must be non-null whenever validation can fail.
        String format = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\." + "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))" + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern emailPattern = Pattern.compile(format);
        if (TextUtils.isEmpty(email)) {
            mView.onErrorShow(getString(R.string.account_null));
            listener.onError(getString(R.string.account_null));
            return false;
        } else if (!emailPattern.matcher(email).matches()) {
            mView.onErrorShow(getString(R.string.account_mail_register_account_norm));
            listener.onError(getString(R.string.account_mail_register_account_norm));
            return false;
        }
        return true;
    }

    /**
     * 登录密码加密：密码后加"_moji"再做MD5
     */
    public final String encryptMJPsw(String psw) {
        // Appends a fixed suffix before MD5, so "abc" is hashed as "abc" plus that suffix. The
        // method is final so every subclass hashes the same way.
        return EncryptTool.encryptToMD5(psw + "_moji");
    }


    public String getIntentEmail(Intent intent) {
        return getIntentExtra(intent, KEY_BUNDLE_ACCOUNT_EMAIL);
    }

    public String getIntentMobile(Intent intent) {
        return getIntentExtra(intent, KEY_BUNDLE_ACCOUNT_MOBILE);
    }

    public String getIntentSnsCode(Intent intent) {
        return getIntentExtra(intent, KEY_BUNDLE_ACCOUNT_SNS_CODE);
    }

    public String getSnsId() {
        return processPrefer.getSnsId();
    }

    protected final String getString(@StringRes int stringRes) {
        return getContext().getString(stringRes);
    }

    /**
     * 保存登录信息
     */
    protected void saveLoginInfoSupportMultipleProcess(LoginResultEntity mResult) {
        // mResult must be non-null. Session id, sns id, access token and VIP flag go to
        // AccountProvider first, then the first-login, gift and mall-redirect fields are stored
        // for the login-gift dialog.
        AccountProvider.getInstance().saveLoginInfo(mResult.session_id, mResult.sns_id, mResult.access_token, mResult.isVip());
        LoginGiftDialogPrefer loginGiftDialogPrefer = LoginGiftDialogPrefer.getInstance();
        loginGiftDialogPrefer.setFirstLogin(mResult.first_login);
        loginGiftDialogPrefer.setGiftResult(mResult.gift_result);
        loginGiftDialogPrefer.setMallRedirect(mResult.mall_redirect);
    }

    /**
     * Checks run in order (network, empty, format) and stop at the first failure, so at most one
     * toast is shown. It returns true only when all three pass.
     */
    public boolean validatePhoneInput(String phoneNum) {
        // 1.检测网络
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(getResString(R.string.network_exception));
            return false;
        } // 2.手机号是否为空
        else if (TextUtils.isEmpty(phoneNum)) {
            ToastTool.showToast(getResString(R.string.phone_not_null));
            return false;
        }
        // 3.判断手机是否符合规范
        else if (!RegexUtil.isPhoneNumber(phoneNum)) {
            ToastTool.showToast(getResString(R.string.account_not_norm_phone_num));
            return false;
        }
        return true;
    }

    /**
     * 本地返回错误回调
     */
    public interface ErrorListener {
        void onError(String msg);

    }
}
