/*
 * Reports a share's outcome as success, error or cancel, each with the channel it went to.
 */
package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

/**
 * @describe 分享结果回调
 */
public interface ShareListener {
    void onSuccess(ShareChannelType pType);

    void onError(ShareChannelType pType);

    void onCancel(ShareChannelType pType);
}
