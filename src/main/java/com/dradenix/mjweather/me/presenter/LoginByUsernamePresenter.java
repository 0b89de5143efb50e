/*
 * Validates an account (email or phone number) and password typed on a login screen, then sends
 * the login request through the account API with the callback built by LoginPresenter. A second
 * entry point forwards a prebuilt JSON parameter object to a separate API call using the same
 * callback. Errors reach the view with a field index: 1 for account problems and 2 for password
 * problems.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.ILoginByUsernameView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * 通过用户名和密码登录
 */
public class LoginByUsernamePresenter extends LoginPresenter<ILoginByUsernameView> {


    /**
     * Database manager for stored user info, obtained from the same getInstance call as the
     * inherited mUserInfoSQLiteManager field.
     */
    protected UserInfoSQLiteManager mDBManager = UserInfoSQLiteManager.getInstance(getContext());

    public LoginByUsernamePresenter(ILoginByUsernameView iView) {
        super(iView);
    }


    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

    /**
     * 检验用户输入信息是否合法
     */
    private boolean validateInput(String account, String password) {
        // 校验账号非空
        if (TextUtils.isEmpty(account)) {
            // The checks run in order and stop at the first failure, so only one error is shown;
            // an empty account with an empty password reports only account_null.
            mView.onErrorShow(DeviceTool.getStringById(R.string.account_null), 1);
            return false;
        }

        // 校验账号合法性
        if (!RegexUtil.isEmail(account) && !RegexUtil.isPhoneNumber(account)) {
            // An account passes if it matches either the email or the phone pattern; anything else
            // is rejected before the password is looked at.
            mView.onErrorShow(DeviceTool.getStringById(R.string.account_not_norm), 1);
            return false;
        }

        // 校验密码非空
        if (TextUtils.isEmpty(password)) {
            mView.onErrorShow(DeviceTool.getStringById(R.string.password_null), 2);
            return false;
        }
        return true;
    }

    /**
     * Runs the same two account checks as validateInput but skips the password check, so an email
     * address also returns true.
     */
    public boolean checkPhone(String account) {
        // 校验账号非空
        if (TextUtils.isEmpty(account)) {
            mView.onErrorShow(DeviceTool.getStringById(R.string.account_null), 1);
            return false;
        }

        // 校验账号合法性
        if (!RegexUtil.isEmail(account) && !RegexUtil.isPhoneNumber(account)) {
            mView.onErrorShow(DeviceTool.getStringById(R.string.account_not_norm), 1);
            return false;
        }
        return true;
    }


    /**
     * 执行登陆操作
     */
    public void login(LoginParams parmes, String addParams) {
        // Clears any previous error display first, so the new validation result replaces the old
        // one.
        mView.clearErrorView();
        if (validateInput(parmes.login_name, parmes.login_pwd)) {
            mView.showLoading("请稍候...", 1000L);
            // Runs only after validation passes, and overwrites the password field of the caller's
            // LoginParams in place with the result of encryptMJPsw.
            parmes.login_pwd = encryptMJPsw(parmes.login_pwd);
            // user_type is passed into the callback so the view's onLoginSuccess receives it
            // together with the result.
            mApi.login(parmes, addParams, getLoginCallback(true, parmes.user_type));
        }


    }

    public void loginByShanyan(JSONObject currentParams, int userType) {
        mApi.loginByShanyan(currentParams, getLoginCallback(true, userType));
    }


    /**
     * 将获取到的用户信息对象转换为本地存储的用户信息
     */
    @Override
    public UserInfo warpUserInfo(UserInfoEntity userInfoEntity) {
        // Builds the UserInfo that saveUserInfoToDB writes; if this returns null, that method
        // reports null to the view and saves nothing.
        return AccountUtils.warpUserInfoForDB(userInfoEntity);
    }
}
