/*
 * Verifies a mobile number by SMS code for an account that is already bound. It can bind the
 * number, validate it, or log in with it. After a successful bind, a background task writes the
 * number into the local user row for the current social-account id. The bind or validate outcome
 * is sent to the view only after the loading dialog closes. The inherited login flow reads the
 * stored mobile through warpUserInfo.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.ugc.bean.account.BindMobileBean;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.http.ugc.bean.account.ValidateResultEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IInputSnsCodeView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import moji.com.mjweather.R;

/***
 * 已经绑定过账号
 */
public class InputSnsCodePresenter extends LoginPresenter<IInputSnsCodeView> {


    UserInfoSQLiteManager userInfoManager;
    /**
     * Set only by loginBySnsCode and read by warpUserInfo.
     */
    private String mobile;

    public InputSnsCodePresenter(IInputSnsCodeView view) {
        super(view);
        userInfoManager = UserInfoSQLiteManager.getInstance(getContext());
    }


    /**
     * 存入数据库
     *
     * @param mobile
     * @param secret
     */
    private void saveBoundMobile(final String mobile, final String secret) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The social-account id is read from process preferences on the background thread,
                // and the matching database row gets the new number.
                String snsId = new ProcessPrefer().getSnsId();
                return userInfoManager.updateMobileBySnsId(snsId, mobile);
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);
                // The result is reported from the dismiss callback, so the view acts only after
                // the loading dialog has closed.
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        if (success) {
                            mView.bindPhoneSuccess(mobile, secret);
                        } else {
                            mView.saveUserMobileInfoToLocalDBFail();
                        }
                    }
                });
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param snsId
     * @param randomCode
     */
    public void bindPhone(final String mobile, final String snsId, String randomCode) {

        mView.showLoading(getString(R.string.progress_validateing), 1000L);
        mApi.bindPhone(mobile, snsId, randomCode, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                // This bind gets no secret from the server, so an empty string is passed on.
                saveBoundMobile(mobile, "");
            }

            @Override
            protected void onResponseCheckFail(IResult response) {
                // The server's message is shown only when a response exists. The view is told the
                // save failed either way, and then loading is hidden.
                if (response != null) {
                    mView.validateMobileFail(response.getDesc());
                }
                mView.saveUserMobileInfoToLocalDBFail();
                mView.hideLoading();
            }
        });
    }

    /**
     * 设置密码界面手机号绑定
     *
     * @param mobile
     * @param snsId
     */
    public void bindSetPasPhone(final String mobile, final String snsId) {

        mView.showLoading(getString(R.string.progress_validateing), 1000L);
        mApi.bindSetPasPhone(mobile, snsId, new SimpleHttpHttpCallback<BindMobileBean>(this) {
            @Override
            protected void checkResultSuccess(BindMobileBean bean) {
                // Unlike bindPhone, this path passes on the secret from the server's response.
                saveBoundMobile(mobile, bean.secret);
            }

            @Override
            protected void onResponseCheckFail(IResult response) {
                if (response != null) {
                    mView.validateMobileFail(response.getDesc());
                }
                mView.saveUserMobileInfoToLocalDBFail();
                mView.hideLoading();
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getValidateCode(String mobile) {
        mView.showLoading(getString(R.string.progress_sending));
        mApi.getValidateCode(mobile, new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                // A network failure gives no description, while a non-OK response passes on the
                // server's own one.
                mView.getValidateCodeFail(null);
            }

            @Override
            protected void onSuccess(MJBaseRespRc resultEntity) {
                mView.hideLoading();
                if (resultEntity.OK()) {
                    mView.getValidateCodeSuccess(resultEntity);
                } else {
                    mView.getValidateCodeFail(resultEntity.getDesc());
                }
            }
        });
    }

    /***
     * 验证验证码 登陆
     * @param mobile
     * @param snsId
     * @param randomCode
     */
    public void loginBySnsCode(String mobile, String snsId, String randomCode) {
        // Stored before the request so that warpUserInfo finds a mobile when the login callback
        // builds the user record.
        this.mobile = mobile;
        mView.showLoading(getString(R.string.progress_validateing), 1000L);
        mApi.loginBySMSCode(mobile, snsId, randomCode, getLoginCallback(true, 0));
    }

    /***
     * 验证验证码 绑定
     * @param mobile
     * @param snsId
     * @param type
     */
    public void validateMobileWithCode(final String mobile, String snsId, int type) {

        mView.showLoading(getString(R.string.progress_validateing), 1000L);
        mApi.validate(mobile, snsId, type, new SimpleHttpHttpCallback<ValidateResultEntity>(this, false) {
            @Override
            protected void checkResultSuccess(final ValidateResultEntity entity) {
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        // Success passes the server's secret on; an unavailable number reports
                        // failure with no description.
                        if (entity.is_available) {
                            mView.validateMobileSuccess(entity.secret);
                        } else {
                            mView.validateMobileFail(null);
                        }
                    }
                });
            }

            @Override
            protected void onResponseCheckFail(IResult response) {
                if (response != null) {
                    mView.validateMobileFail(response.getDesc());
                }
                mView.hideLoading();
            }
        });
    }

    @Override
    public UserInfo warpUserInfo(UserInfoEntity userEntity) {
        // Returns null unless loginBySnsCode has stored a non-empty mobile first.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        return AccountUtils.warpUserInfoForDB(userEntity);
    }
}
