package com.dradenix.iapi.setting;

import com.dradenix.api.IAPI;

/**
 * Switches of the developer console.
 */
public interface ISettingAPI extends IAPI {

    boolean isShowAqiCameraAllCity();

    boolean isShowMapZoom();

    boolean isDevelopMod();
}
