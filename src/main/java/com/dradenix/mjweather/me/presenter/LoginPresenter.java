/*
 * Base presenter for login screens: it builds the callback that records a login result and passes
 * it to the view, fetches the user profile, and saves the login result and the profile on
 * background tasks. Each step reports back through a view method: onLoginSuccess,
 * saveLoginInfoSuccess, getUserInfoSuccess or saveUserInfoSuccess. The lastLoginResult field links
 * the steps, because isFirstLogin reads the result stored by the login callback. Subclasses supply
 * warpUserInfo, which turns the fetched profile into the UserInfo that is stored.
 */
package com.dradenix.mjweather.me.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.ILoginView;
import com.dradenix.mjweather.setting.LoginTypeKey;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.umeng.analytics.MobclickAgent;

public abstract class LoginPresenter<V extends ILoginView> extends BaseAccountPresenter<AccountApi, V> {
    public final static String LOGIN_SUCCESS = "login_success";
    /**
     * Intent extra key read by isNeedReturn.
     */
    public final static String NEED_RETURN = "need_return";
    //登录结果对象
    private LoginResultEntity lastLoginResult;
    /**
     * Database manager that saveUserInfoToDB writes to from its background task.
     */
    protected UserInfoSQLiteManager mUserInfoSQLiteManager = UserInfoSQLiteManager.getInstance(getContext());


    public LoginPresenter(V view) {
        super(view);

    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    /**
     * Returns the name most recently stored by saveHistLoginInfo.
     */
    public String getHistoryLoginInfo() {
        return AccountPrefer.getInstance().getHistoryLoginName();
    }

    private void validateSnsId(Context context, String snsId) {
        if (TextUtils.isEmpty(snsId)) {
            return;
        }
    }

    /**
     * 抽取form login interface
     */
    protected MJBaseHttpCallback<LoginResultEntity> getLoginCallback(boolean isFromLogin, final int userType) {

        // The callback relies on MJSimpleCallback to choose between the success and failure paths.
        // The success path does not hide the loading indicator.
        return new MJSimpleCallback<LoginResultEntity>() {
            @Override
            protected void onSuccess(LoginResultEntity loginResultEntity) {
                // Stored before the view is notified, so isFirstLogin can read it from inside
                // onLoginSuccess; each later success overwrites it.
                lastLoginResult = loginResultEntity;
                mView.onLoginSuccess(loginResultEntity, userType);
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                // On failure the view gets the message first, then the loading indicator is
                // hidden, then the failure is signalled.
                mView.onErrorShow(msg);
                mView.hideLoading();
                mView.onLoginFailed();
            }
        };
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(int thirdparties, String userName, String token, final int type) {
        // Only the success path is overridden here; other outcomes are handled by
        // SimpleHttpHttpCallback, which is bound to this presenter.
        mApi.getInfo(thirdparties, userName, token, new SimpleHttpHttpCallback<UserInfoEntity>(this) {
            @Override
            protected void checkResultSuccess(final UserInfoEntity entity) {
                // The view receives the profile only through the dismiss callback, that is, after
                // the loading dialog has closed.
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        mView.getUserInfoSuccess(entity, type);
                    }
                });
            }
        });
    }


    public boolean isFirstLogin() {
        // Throws instead of returning a default when no login has succeeded on this presenter
        // instance.
        if (lastLoginResult == null) {
            throw new RuntimeException("before use this method,please make sure you have  execute loginBySnsCode");
        }
        return AccountUtils.isFirstLogin(lastLoginResult);
    }

    /**
     * Returns false when the intent lacks the NEED_RETURN extra.
     */
    public boolean isNeedReturn(Intent intent) {
        return intent.getBooleanExtra(NEED_RETURN, false);
    }

    public void onLoginFailed() {
        AccountProvider.getInstance().onLoginFailed();
    }

    /**
     * Replaces the single stored history name that getHistoryLoginInfo returns; the name is also
     * written to the info log.
     */
    public void saveHistLoginInfo(String phone) {
        AccountPrefer.getInstance().setHistoryLoginName(phone);
        MJLogger.i("LoginPresenter", "保存历史登录信息成功 username is " + phone);
    }

    /**
     * 保存登陆信息 需要注意多进程并发读取
     */
    public void saveLoginInfo(final LoginResultEntity entity, final int loginType) {

        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // save user info get from account to local sharedpreference
                if (entity != null) {
                    // A null entity makes no write and instead calls onLoginFailed, which notifies
                    // AccountProvider.
                    saveLoginInfoSupportMultipleProcess(entity);
                } else {
                    onLoginFailed();
                }
                if (entity != null && !TextUtils.isEmpty(entity.sns_id)) {
                    validateSnsId(getContext(), entity.sns_id);
                }
                // Always returns true, so onPostExecute calls saveLoginInfoSuccess even when
                // entity was null.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mView.saveLoginInfoSuccess(entity, loginType);
                    MJLogger.i("LoginPresenter", "save user info to local success");
                }
            }

        }.execute(ThreadType.NORMAL_THREAD);

    }


    /**
     * 保存用户信息 to database
     */
    public void saveUserInfoToDB(UserInfoEntity entity, final int loginType) {
        // The conversion runs on the calling thread; a null result is reported to the view at once
        // and no background task starts.
        final UserInfo userInfo = warpUserInfo(entity);
        if (userInfo == null) {
            mView.saveUserInfoSuccess(null);
            return;
        }
        MJLogger.i("LoginPresenter", userInfo.toString());
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // save user info get from account to local database by UserInfoSQLiteHelper method
                mUserInfoSQLiteManager.saveUserInfo(userInfo);
                // After the user row is saved, the login type is written under two separate
                // preference keys.
                new DefaultPrefer().setInt(new LoginTypeKey(), loginType);
                new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, loginType);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mView.saveUserInfoSuccess(userInfo);
                    mView.showLoginSuccessTip();
                    // Errors from the credit task calls are caught and logged, so they cannot stop
                    // the analytics sign-in below.
                    try {
                        CreditTaskHelper.taskDone(getContext(), CreditTaskType.REGISTER_LOGIN, null, false);
                        CreditTaskHelper.handlePendingTask(getContext());
                    } catch (Exception e) {
                        MJLogger.e("LoginPresenter", e);
                    }
                    // The analytics sign-in happens only once the main agreement dialog has been
                    // accepted. loginType 0 signs in without a provider name; any other type uses
                    // getLoginTypeName.
                    if (new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
                        if (loginType == 0) {
                            MobclickAgent.onProfileSignIn(userInfo.sns_id);
                        } else {
                            MobclickAgent.onProfileSignIn(getLoginTypeName(loginType), userInfo.sns_id);
                        }
                    }
                }
            }

        }.execute(ThreadType.NORMAL_THREAD);

    }

    /**
     * Maps a login type code to a provider label for analytics. Codes 7, 0 and any unlisted code
     * fall through to "Moji"; for example, 8 gives "Xiaomi" and 7 gives "Moji".
     */
    private String getLoginTypeName(int loginType) {
        switch (loginType) {
            case 1:
                return "Sina";
            case 2:
                return "Tencent";
            case 3:
                return "Facebook";
            case 4:
                return "Twtter";
            case 5:
                return "Kakao";
            case 6:
                return "Weixin";
            case 8:
                return "Xiaomi";
            default:
                return "Moji";
        }
    }

    /**
     * 将接口获取到的UserInfoEntity 对象转换为本地存储的用户信息
     */
    abstract UserInfo warpUserInfo(UserInfoEntity entity);
}
