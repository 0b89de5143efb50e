package com.dradenix.share;

import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.listener.LoginListener;

/**
 * Passes a login result on to the listener of the login that registered it; a null listener drops
 * it.
 */
public class IAPILoginImpl implements IAPILogin {
    private final LoginListener mLoginListener;

    public IAPILoginImpl(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    @Override
    public void onSuccess(ThirdLoginInfo info) {
        if (mLoginListener != null) {
            mLoginListener.onSuccess(info);
        }
    }

    @Override
    public void onError() {
        if (mLoginListener != null) {
            mLoginListener.onError();
        }
    }

    @Override
    public void onCancel() {
        if (mLoginListener != null) {
            mLoginListener.onCancel();
        }
    }
}
