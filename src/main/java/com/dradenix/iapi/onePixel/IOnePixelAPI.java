/*
 * Takes a list of blacklist strings as its new configuration.
 */
package com.dradenix.iapi.onePixel;

import com.dradenix.api.IAPI;

public interface IOnePixelAPI extends IAPI {

    void updateConfig(String[] blackList);
}
