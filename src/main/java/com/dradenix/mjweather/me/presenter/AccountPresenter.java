/*
 * Drives the profile header of the me tab. On resume it shows the offline view when no account is
 * logged in. Otherwise it fills the header from the locally cached user row for the stored sns id,
 * and falls back to a network fetch that then caches the result. It also performs account-password
 * login, hashing the password before calling the API with the login callback from LoginPresenter.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IMeTabHeadView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

/**
 * 更多里面的头部个人资料显示View
 *
 */
public class AccountPresenter extends LoginPresenter<IMeTabHeadView> {
    /**
     * Source of the sns id and access token that onResume reads.
     */
    ProcessPrefer processPrefer2;

    public AccountPresenter(IMeTabHeadView view) {
        super(view);
        AccountPrefer.getInstance();
        processPrefer2 = new ProcessPrefer();
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

    /**
     * 请求个人资料
     */
    private void loadUserInfo(int type, String snsId, String accessToken) {
        mView.showLoading();
        // Only success is overridden here: the entity is converted to its DB form, shown in the
        // header, then saved, so the next onResume finds it locally.
        mApi.getInfo(type, snsId, accessToken, new SimpleHttpHttpCallback<UserInfoEntity>(this) {
            @Override
            protected void checkResultSuccess(UserInfoEntity mUserInfo) {
                mView.hideLoading();
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(mUserInfo);
                mView.fillUserHeadInfo(userInfo);
                cacheUserInfo(userInfo);
                MJLogger.i("AccountPresenter", "保存用户信息成功 " + mUserInfo.toString());

            }

        });
    }

    /**
     * 缓存用户资料
     */
    private void cacheUserInfo(UserInfo userInfo) {
        mUserInfoSQLiteManager.saveUserInfo(userInfo);
    }

    /**
     * 墨迹账号登录 登录成功后 mView 应该显示已登录的Head
     */
    public void login(LoginParams loginParams, String orderInfo) {
        mView.showLoading();
        // Overwrites the caller's login_pwd with its hash, so passing the same LoginParams to
        // login twice would hash an already hashed value.
        loginParams.login_pwd = encryptMJPsw(loginParams.login_pwd);
        MJLogger.i("AccountPresenter", loginParams.toString());
        mApi.login(loginParams, orderInfo, getLoginCallback(true, loginParams.user_type));

    }

    @Override
    public void onResume() {
        if (!AccountProvider.getInstance().isLogin()) {
            mView.showOffLineView();
        } else {
            String snsId = processPrefer2.getSnsId();
            UserInfo userInfo = mUserInfoSQLiteManager.getUserInfoBySnsId(snsId);
            if (userInfo != null) {
                mView.fillUserHeadInfo(userInfo);
                MJLogger.i("AccountPresenter", "本地已经有用户数据了");
            } else {
                MJLogger.i("AccountPresenter", "本地无用户数据 从网络获取");
                // The sns id argument is empty on this path, and the stored access token is the
                // only identity passed.
                loadUserInfo(1, "", processPrefer2.getAccessToken());
            }
        }
    }

    @Override
    UserInfo warpUserInfo(UserInfoEntity userInfo) {
        return AccountUtils.warpUserInfoForDB(userInfo);
    }
}
