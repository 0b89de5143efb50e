package com.dradenix.share;

import com.dradenix.api.IAPI;
import com.dradenix.share.entity.ThirdLoginInfo;

/**
 * Login result channel: the login hosts report through it to the listener of the running login.
 */
public interface IAPILogin extends IAPI {
    void onSuccess(ThirdLoginInfo info);

    void onError();

    void onCancel();
}
