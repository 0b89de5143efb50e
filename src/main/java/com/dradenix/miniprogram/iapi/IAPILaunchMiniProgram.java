/*
 * Success carries ext info; failure carries the error code as a string.
 */
package com.dradenix.miniprogram.iapi;

import com.dradenix.api.IAPI;

/**
 * 拉起微信小程序的结果，由微信回调页转给发起方
 */
public interface IAPILaunchMiniProgram extends IAPI {
    void onSuccess(String extInfo);

    void onFailed(String errCode);
}
