/*
 * Presenter for the mobile-number screens: it checks whether an account exists and requests SMS
 * verification codes, including a bind check before sending. Each request shows a loading dialog
 * first. A network failure hides it and toasts a network error, and a non-OK server response hides
 * it and shows the server's description. An OK response hides it with a dismiss callback, so the
 * view's success method runs only after the dialog closes.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.http.ugc.bean.account.SMSCodeByUserIdResultEntity;
import com.dradenix.http.ugc.bean.account.ValidateResultEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.ILoginBySnsCodeView;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

public class BaseMobileInputPresenter extends BaseAccountPresenter<AccountApi, ILoginBySnsCodeView> {

    public BaseMobileInputPresenter(ILoginBySnsCodeView view) {
        super(view);
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

    public void checkAccountExist(final String account) {
        mView.showLoading();
        mApi.validateAccount(account,
                new MJBaseHttpCallback<ValidateResultEntity>() {

                    @Override
                    protected void onSuccess(ValidateResultEntity mResult) {
                        mView.hideLoading();
                        // A non-OK response is routed through onFailed(null), so a server
                        // rejection and a network failure both toast and call accountExistFailed;
                        // onFailed never reads e.
                        if (!mResult.OK()) {
                            onFailed(null);
                            return;
                        }
                        mView.accountExist(mResult.is_exist, account);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        mView.hideLoading();
                        ToastTool.showToast(R.string.network_exception);
                        mView.accountExistFailed();
                    }
                });
    }

    public void getValidateCode(final String phone) {
        mView.showLoading(getString(R.string.progress_sending), SHORTEST_LOADING_TIME);
        mApi.getValidateCode(phone, new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.network_exception);
            }

            @Override
            protected void onSuccess(final MJBaseRespRc mResult) {
                // The server's description is shown before hideLoading, and no success callback
                // runs on this path.
                if (!mResult.OK()) {
                    mView.onErrorShow(mResult.getDesc());
                    mView.hideLoading();
                    return;
                }
                // Passing mResult on only in onDialogDismiss keeps getValidateCodeSuccess from
                // running while the dialog is still visible.
                mView.hideLoading(new ILoadingCallback() {

                    @Override
                    public void onDialogDismiss() {
                        mView.getValidateCodeSuccess(mResult);
                    }
                });
            }
        });
    }

    public void getSMSCodeByUserId(final String userId, String sign, int type, int showRegister) {
        mView.showLoading(getString(R.string.progress_validateing));
        // userId, sign, type and showRegister go to the API unchanged. The answer decides between
        // the bind warning and sending a code, with the same OK and non-OK handling as
        // getValidateCode.
        mApi.getSMSCodeBySnsId(userId, sign, type, showRegister, new MJBaseHttpCallback<SMSCodeByUserIdResultEntity>() {

            @Override
            protected void onSuccess(final SMSCodeByUserIdResultEntity mResult) {
                if (!mResult.OK()) {
                    mView.onErrorShow(mResult.getDesc());
                    mView.hideLoading();
                    return;
                }
                mView.hideLoading(new ILoadingCallback() {


                    @Override
                    public void onDialogDismiss() {
                        //如果被别id绑定
                        if (AccountUtils.isMobileHasBeenBindedByOther(mResult)) {

                            // A number bound by another id and a number registered by another id
                            // both lead to the same bind point.
                            mView.showMobileHasBeenBindPoint();

                        } else if (AccountUtils.isMobileHasBeenRegisteredByOther(mResult)) {

                            mView.showMobileHasBeenBindPoint();
                        } else {
                            // Starts a second request with its own loading dialog, passing userId
                            // as the phone argument of getValidateCode(String).
                            getValidateCode(userId);
                        }
                    }
                });
            }

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }


    /**
     * Same flow as getValidateCode(String), except that delayTime is forwarded to the API call.
     */
    public void getValidateCode(final String phone, long delayTime) {
        mView.showLoading(getString(R.string.progress_sending), SHORTEST_LOADING_TIME);
        mApi.getValidateCode(phone, delayTime, new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.network_exception);
            }

            @Override
            protected void onSuccess(final MJBaseRespRc mResult) {
                if (!mResult.OK()) {
                    mView.onErrorShow(mResult.getDesc());
                    mView.hideLoading();
                    return;
                }
                mView.hideLoading(new ILoadingCallback() {

                    @Override
                    public void onDialogDismiss() {
                        mView.getValidateCodeSuccess(mResult);
                    }
                });
            }
        });
    }

    /**
     * Differs from getValidateCode(String) in two places: a non-OK response toasts its description
     * instead of calling onErrorShow, and success goes to getValidateCodeSuccessThirdPart.
     */
    public void getValidateCodeThirdPard(final String phone) {
        mView.showLoading(getString(R.string.progress_sending), SHORTEST_LOADING_TIME);
        mApi.getValidateCode(phone, new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.network_exception);
            }

            @Override
            protected void onSuccess(final MJBaseRespRc mResult) {
                if (!mResult.OK()) {
                    ToastTool.showToast(mResult.getDesc());
                    mView.hideLoading();
                    return;
                }
                mView.hideLoading(new ILoadingCallback() {

                    @Override
                    public void onDialogDismiss() {
                        mView.getValidateCodeSuccessThirdPart(mResult);
                    }
                });
            }
        });
    }

}
