/*
 * Drives the account management screen: binding and unbinding social accounts, rating account
 * safety from stored contact details, requesting verification codes and sending password-recovery
 * emails. Each network action shows loading on the view, then in its callback either hides it and
 * reports failure or carries on with local work. Failures use code 100 for a null body or a failed
 * request, and otherwise the server status. Successful bind and unbind results are written to the
 * local user database in a background task keyed by mSnsId. The view hears of success only after
 * that write returns true.
 */
package com.dradenix.mjweather.setting.presenter;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.ugc.account.BindThirdAccountRequest;
import com.dradenix.http.ugc.account.UnBindThirdAccountRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.setting.view.IAccountManageCenterView;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.EncryptTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import moji.com.mjweather.R;
import android.view.View;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindSocial;

/**
 * 账户管理中心
 */
public class AccountManageCenterPresenter extends BaseAccountPreferencePresenter<IAccountManageCenterView> {

    public AccountManageCenterPresenter(IAccountManageCenterView view) {
        super(view);
    }

    /**
     * 清空本地账户中指定第三方的信息。
     */
    private void clearLocalThirdStatus(final int userType) {
        // Clears the stored binding by passing null to the type-specific update method. Only types
        // 1, 2 and 6 are handled; any other type leaves result false.
        new MJAsyncTask<Void, Void, Boolean>(
                ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result = false;
                switch (userType) {
                    case 1://微博===
                        result = mDBManager.updateSinaStatusBySnsId(mSnsId, null); // 关联状态改为未关联
                        break;
                    case 2://QQ===
                        result = mDBManager.updateQQStatusBySnsId(mSnsId, null); // 关联状态改为未关联
                        break;
                    case 6:
                        result = mDBManager.updateWechatStatusBySnsId(mSnsId, null); // 关联状态改为未关联
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                mView.hideLoading();
                // On a false result, from a failed update or an unhandled type, loading is hidden
                // but unbindThirdFail is not called, so the view gets no outcome.
                if (isSuccess) {

                    mView.unbindThirdSuccess(userType);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 计算账号安全级别
     *
     * @return 1：手机和邮箱都未绑定；2：仅绑定了其中之一；3：都已绑定或没有用户信息
     */
    private int computeAccountSafeLevel() {
        int accountSafeLevel;
        UserInfo userInfo = mDBManager.getUserInfoBySnsId(AccountProvider.getInstance().getSnsId());
        // Example: mobile set and email empty fails this test and the next, giving 2. A missing
        // user row gives 3, the same as having both bound.
        if (userInfo == null || (!Utils.isEmptyWithCheckNull(userInfo.mobile) && !Utils.isEmptyWithCheckNull(userInfo.email))) {
            accountSafeLevel = 3;
        } else if (Utils.isEmptyWithCheckNull(userInfo.mobile) && Utils.isEmptyWithCheckNull(userInfo.email)) {
            accountSafeLevel = 1;
        } else {
            accountSafeLevel = 2;
        }
        return accountSafeLevel;
    }

    /**
     * Appends a fixed suffix to the input before MD5 hashing.
     */
    private final String encryptMJPsw(String orginPsw) {
        return EncryptTool.encryptToMD5(orginPsw + "_moji");
    }

    //根据第三方验证信息，判断本地登录账户是否是第三方账户登录。
    public boolean isLoginByThird(String accessToken) {
        // An empty token counts as third-party login. Otherwise the token must equal encryptMJPsw
        // of a fixed string; any other token returns false.
        if (TextUtils.isEmpty(accessToken)) {
            return true;
        } else {
            String passwd = encryptMJPsw("moji");
            return accessToken.equals(passwd);
        }
    }

    /**
     * 绑定第三方账号。
     */
    public void bindThirdAccountRequest(final ThirdLoginInfo thirdLoginInfo) {
        // Each failure path below hides loading, but on status 0 loading stays visible until
        // saveLocalThirdStatus finishes its database write.
        mView.showLoading();
        new BindThirdAccountRequest(thirdLoginInfo.user_type, thirdLoginInfo.login_name, thirdLoginInfo.access_token, thirdLoginInfo.nick).execute(new MJSimpleCallback<BindThirdAccountBean>() {

            @Override
            protected void onSuccess(BindThirdAccountBean bindThirdRespResult) {
                if (bindThirdRespResult != null) {
                    if (bindThirdRespResult.status == 0) {
                        saveLocalThirdStatus(thirdLoginInfo);
                    } else {
                        mView.hideLoading();
                        mView.bindThirdFail(thirdLoginInfo.user_type, bindThirdRespResult.status);
                    }
                } else {
                    // 状态出错了。
                    mView.hideLoading();
                    // A null body is reported with the same code 100 used for request failures, so
                    // the view cannot tell the two apart.
                    mView.bindThirdFail(thirdLoginInfo.user_type, 100);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                mView.hideLoading();
                mView.bindThirdFail(thirdLoginInfo.user_type, 100);
            }
        });
    }

    public void checkAccountSafeLevel() {
        // Reads the database directly on the calling thread before handing the level to the view.
        int safeLevel = computeAccountSafeLevel();
        mView.setAccountSafeLevel(safeLevel);
    }

    public void getValidateCode(final String account) {
        // The connectivity check runs before loading is shown, so this early return has no loading
        // state to undo.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        mView.showLoading();
        mApi.getValidateCode(account, new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException exception) {
                mView.hideLoading();
                ToastTool.showToast(R.string.msg_verification_code_failed_to_sent);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                if (mjBaseRespRc.OK()) {

                    // The success callback is deferred until the loading dialog is dismissed, so
                    // the view moves on only after the dialog is gone.
                    mView.hideLoading(new ILoadingCallback() {
                        @Override
                        public void onDialogDismiss() {
                            mView.getValidateCodeSuccess(account);
                        }
                    });
                } else {
                    mView.hideLoading();
                    ToastTool.showToast(R.string.msg_verification_code_failed_to_sent);
                }
            }
        });
    }

    /**
     * 保存第三方用户的登录状态信息到SQLite中。
     */
    private void saveLocalThirdStatus(final ThirdLoginInfo thirdLoginInfo) {

        new MJAsyncTask<Void, Void, Boolean>(
                ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result = false;
                // Every type gets the same bean, with status 1 and the nick from the login info.
                UserInfo.SocialBean socialBean = new UserInfo.SocialBean();
                socialBean.status = 1;
                socialBean.nick = thirdLoginInfo.nick;
                switch (thirdLoginInfo.user_type) {
                    case 1://微博===
                        result = mDBManager.updateSinaStatusBySnsId(mSnsId, socialBean); // 关联状态改为已经关联
                        break;
                    case 2://QQ===
                        result = mDBManager.updateQQStatusBySnsId(mSnsId, socialBean); // 关联状态改为已经关联
                        break;
                    case 6:
                        result = mDBManager.updateWechatStatusBySnsId(mSnsId, socialBean); // 关联状态改为已经关联
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(final Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                mView.hideLoading();
                if (isSuccess) {

                    // bindThirdSuccess receives the full login info, not just the type. A false
                    // write result hides loading without any failure callback.
                    mView.bindThirdSuccess(thirdLoginInfo);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 刷新本地用户信息。当解绑后，主动请求服务器的新的信息，刷新界面
     */
    private void refreshLocalUserInfo() {
        // 再次请求接口，刷新所有的信息
        AccountApi accountApi = new AccountApi();

        // The access token comes from a new ProcessPrefer instance. The fetched profile is
        // converted with warpUserInfoForDB before it is stored.
        ProcessPrefer mProcessPrefer = new ProcessPrefer();
        accountApi.getInfo(1, "", mProcessPrefer.getAccessToken(), new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity entity) {
                final UserInfo userInfo = AccountUtils.warpUserInfoForDB(entity);
                final UserInfoSQLiteManager manager = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext());

                new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        boolean result = false;
                        try {

                            // 如果存在这个用户，那么就删除。
                            result = manager.deleteUserInfoBySnsId(userInfo.sns_id);
                        } catch (SQLiteException ignore) {
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // The new row is saved only when the delete reported true. A
                        // SQLiteException during the delete is swallowed and leaves result false,
                        // so nothing is saved.
                        if (result) {
                            // 插入了这个新的用户信息。
                            manager.saveUserInfo(userInfo);
                        }
                    }
                }.execute(ThreadType.NORMAL_THREAD);

            }


            // A failed profile fetch is ignored, leaving the stored row as clearLocalThirdStatus
            // left it.
            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * 请求服务器发送找回密码的邮件
     */
    public void sendEmailForFindPass(final String email) {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        mView.showLoading("请稍等...");
        mApi.sendEmailForFindPass(email, new MJBaseHttpCallback<String>() {

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.error_server_exception);
            }

            @Override
            protected void onSuccess(String value) {
                mView.hideLoading();
                // The body is a plain string and only exactly "0" is success. Anything else, null
                // included, shows the server-error toast.
                if ("0".equals(value)) {
                    mView.sendEmailSuccess();
                } else {
                    ToastTool.showToast(R.string.error_server_exception);
                }
            }
        });
    }

    /**
     * 解绑三方账号。
     */
    public void unBindThirdAccountRequest(final int type) {
        mView.showLoading();
        new UnBindThirdAccountRequest(type).execute(new MJSimpleCallback<BindThirdAccountBean>() {

            @Override
            protected void onSuccess(BindThirdAccountBean unbindThirdAccountRespResult) {
                if (unbindThirdAccountRespResult != null) {
                    // Statuses 0 and 2 both count as success. clearLocalThirdStatus and
                    // refreshLocalUserInfo both start without waiting on each other, so their
                    // database writes can finish in either order. Loading is hidden only by the
                    // clear task's completion.
                    if (unbindThirdAccountRespResult.status == 0 || unbindThirdAccountRespResult.status == 2) {
                        clearLocalThirdStatus(type);
                        // 解绑成功后，请求刷新整个用户信息。
                        refreshLocalUserInfo();
                    } else {
                        mView.hideLoading();
                        mView.unbindThirdFail(type, unbindThirdAccountRespResult.status);
                    }
                } else {
                    mView.hideLoading();
                    mView.unbindThirdFail(type, 100);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String message) {
                mView.hideLoading();
                mView.unbindThirdFail(type, 100);
            }
        });
    }

    /**
     * Passes 0 to the AbsSocialActionItem constructor. Its click handler only shows a toast with a
     * fixed string and does no binding work.
     */
    static class WeiboActionItem extends MJPreferenceWithBindSocial.AbsSocialActionItem {
        protected WeiboActionItem() {
            super(0);
        }

        @Override
        public void preformClick(View v) {
            ToastTool.showToast("icon_login_weibo_fill");
        }
    }
}
