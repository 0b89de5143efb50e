/*
 * Reports an AvatarAdControl for the clothes and prop ads, or an error code, with the session id.
 */
package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Describe: 请求形象服装和道具广告的回调
 */
public interface AvatarAdConCallback {
    void onSuccess(AvatarAdControl avatarAdControl, String sessionId);

    void onFailed(ERROR_CODE code, String sessionId);
}
