/*
 * Asks the server to send an SMS verification code, keyed by the social-account id and the mobile
 * number, and hands the server's result to the view.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.http.ugc.bean.account.SMSCodeByUserIdResultEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IBindMobileDetailView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;

import moji.com.mjweather.R;

/***
 * 绑定手机
 */
public class BindMobileDetailPresenter extends BaseAccountPresenter<AccountApi, IBindMobileDetailView> {


    public BindMobileDetailPresenter(IBindMobileDetailView view) {
        super(view);
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    public void getValidateCode(String snsId, final String mobile) {
        mView.showLoading(this.getString(R.string.progress_sending));
        // Only the success path is overridden here; it hides loading before passing the result on.
        mApi.getSMSCodeBySnsId(snsId, mobile, 0, 0, new SimpleHttpHttpCallback<SMSCodeByUserIdResultEntity>(this) {
            @Override
            protected void checkResultSuccess(SMSCodeByUserIdResultEntity result) {
                mView.hideLoading();
                mView.getValidateCodeSuccess(result);
            }
        });
    }


}
