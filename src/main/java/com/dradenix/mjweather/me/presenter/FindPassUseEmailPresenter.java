/*
 * Drives password recovery by email. It checks that an account exists, sends the recovery email,
 * and turns the server's numeric result codes into error messages on the view. Each request shows
 * loading first and hides it in both callbacks.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.http.ugc.bean.account.ValidateResultEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IFindPassUseEmailView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/***
 * 邮箱找回密码
 */
public class FindPassUseEmailPresenter extends BaseAccountPresenter<AccountApi, IFindPassUseEmailView> {

    public FindPassUseEmailPresenter(IFindPassUseEmailView view) {
        super(view);
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    /***1检测经过格式判断的账号是否存在**/
    public void checkAccountExist(final String account) {

        mView.showLoading();
        mApi.validateAccount(account, new MJBaseHttpCallback<ValidateResultEntity>() {

            @Override
            protected void onSuccess(ValidateResultEntity resultEntity) {
                mView.hideLoading();
                // A non-OK result takes the same path as a network failure: a network toast and
                // accountExistFailed.
                if (resultEntity.OK()) {
                    mView.accountExist(resultEntity.is_exist, account);
                } else {
                    onFailed(null);
                }

            }

            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.network_exception);
                mView.accountExistFailed();
            }
        });
    }

    /**
     * 邮箱找回密码返回值；
     *
     * @param value
     */
    public void checkServerError(int value) {

        // Known codes map to specific messages; any other value, including -1, falls to the
        // unknown-exception message.
        switch (value) {
            case 1:
                mView.onErrorShow("参数错误");
                break;
            case 2:
                mView.onErrorShow(getString(R.string.account_not_exist));
                break;
            case 3:
                mView.onErrorShow(getString(R.string.account_repeat));
                break;
            case 20:
                mView.onErrorShow(getString(R.string.error_server_exception));
                break;
            case 30:
                mView.onErrorShow(getString(R.string.account_illegal));
                break;
            default:
                mView.onErrorShow(getString(R.string.unknow_exception));
        }
    }

    /**
     * 发送邮件
     *
     * @param email
     */
    public void sendEmailForFindPass(String email) {
        mView.showLoading("请稍等...");
        mApi.sendEmailForFindPass(email, new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                // A failure only hides loading; no message is shown.
                mView.hideLoading();
            }

            @Override
            protected void onSuccess(String s) {
                mView.hideLoading();
                // The response body is a code string: "0" means sent. "2" becomes
                // account_not_exist, and text that is not a number is mapped to -1.
                if ("0".equals(s)) {
                    mView.sendEmailSuccess();
                } else {
                    try {
                        int num = Integer.parseInt(s);
                        checkServerError(num);
                    } catch (Exception e) {
                        checkServerError(-1);
                    }
                }
            }
        });

    }

}
