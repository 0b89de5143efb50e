/*
 * Callback receiving the outcome of a WeChat mini program launch.
 */
package com.dradenix.miniprogram;

/**
 * @ClassPath com.dradenix.miniprogram.LaunchWxMiniProgramListener
 */

public interface LaunchWxMiniProgramListener {

    void onFailed(String errCode);

    void onSuccess(String extInfo);
}
