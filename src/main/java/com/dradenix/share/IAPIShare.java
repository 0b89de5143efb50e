package com.dradenix.share;

import com.dradenix.api.IAPI;

/**
 * Share result channel: the share hosts report through it to the listener of the running share.
 */
public interface IAPIShare extends IAPI {
    void onSuccess();

    void onError();

    void onCancel();
}
