/*
 * Receives the login API once it has been fetched asynchronously, then passes it, together with
 * the stored result code and login info, to WXLoginPresenter.dispatchLoginResult on the main
 * thread. When it is already on the main looper it dispatches directly; otherwise it posts the
 * dispatch through the presenter's activity.
 */
package com.dradenix.share.presenter;

import android.os.Looper;

import com.dradenix.api.APIListener;
import com.dradenix.share.IAPILogin;
import com.dradenix.share.entity.ThirdLoginInfo;

class LoginBackCallback implements APIListener<IAPILogin> {
    final int resultCode;
    final ThirdLoginInfo info;
    final WXLoginPresenter presenter;

    LoginBackCallback(WXLoginPresenter pPresenter, int pResultCode, ThirdLoginInfo pInfo){
        presenter=pPresenter;
        resultCode=pResultCode;
        info=pInfo;
    }

    @Override
    public void onSuccess(final IAPILogin pLoginAPI) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            presenter.dispatchLoginResult(resultCode, info, pLoginAPI);
        } else if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.dispatchLoginResult(resultCode, info, pLoginAPI);
                }
            });
        }
    }

    @Override
    public void onFailed(int error) {

    }
}
