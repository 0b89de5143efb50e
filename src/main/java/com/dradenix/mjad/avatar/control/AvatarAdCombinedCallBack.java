/*
 * Reports the combined suit ad or an error code, each with the request's session id.
 */
package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Describe: 请求合并的形象套装广告回调
 */
public interface AvatarAdCombinedCallBack {
    void onSuccess(AvatarAdInfo avatarAdInfo, String sessionId);

    void onFailed(ERROR_CODE code, String sessionId);
}
