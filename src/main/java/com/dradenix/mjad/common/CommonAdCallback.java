package com.dradenix.mjad.common;

import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

/**
 * Result of a single-position ad request: one control per returned ad.
 */
public interface CommonAdCallback {
    void onSuccess(List<CommonAdControl> adControls, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
