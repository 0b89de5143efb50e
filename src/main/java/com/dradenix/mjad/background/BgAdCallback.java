/*
 * Delivers either the background ad list or an error code, each with the request's session id.
 */
package com.dradenix.mjad.background;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;

/**
 * Result of a background ad request.
 */
public interface BgAdCallback {
    void onSuccess(ArrayList<AdBg> bgList, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
