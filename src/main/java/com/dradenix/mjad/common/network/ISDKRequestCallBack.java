/*
 * Callback for one third-party SDK load, reporting either the loaded ad or a failure code, each
 * with the session id.
 */
package com.dradenix.mjad.common.network;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

public interface ISDKRequestCallBack {
    void onSuccess(AdCommon adCommon, String sessionId);

    void onFailed(ERROR_CODE errorcode, String sessionId);
}
