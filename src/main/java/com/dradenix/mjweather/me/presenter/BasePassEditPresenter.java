/*
 * Base presenter for password-editing screens. It checks a candidate password on the client side
 * and clears the view's errors before an action runs.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IEditPassView;

import moji.com.mjweather.R;

/**
 * 编辑密码 basePresenter
 */
public class BasePassEditPresenter<V extends IEditPassView> extends BaseAccountPresenter<AccountApi, V> {


    public BasePassEditPresenter(V view) {
        super(view);
    }


    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    /**
     * Empty input reports new_password_null. Any length outside 6..16 inclusive reports
     * psd_min_length, so 5 characters fail and 16 pass. Both errors use code 2.
     */
    public boolean checkPassValue(String password) {
        if (TextUtils.isEmpty(password)) {
            mView.onErrorShow(getString(R.string.new_password_null), 2);
            return false;
        } else if (!(password.length() >= 6 && password.length() <= 16)) {
            mView.onErrorShow(getString(R.string.psd_min_length), 2);
            return false;
        }
        return true;
    }

    public void prepareExecuteAction() {
        mView.clearErrorView();
    }

}
