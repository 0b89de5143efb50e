package com.dradenix.mjad.common;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

/**
 * Result of an ad request for several ads or positions.
 */
public interface CommonMultiAdCallback {
    void onSuccess(List<AdCommon> adCommons, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
