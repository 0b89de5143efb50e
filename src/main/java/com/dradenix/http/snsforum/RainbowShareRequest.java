/*
 * Sends no parameters; the rainbow header and share copy come back in RainbowShareResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RainbowShareResult;

/**
 * 彩虹页的头图和分享文案
 */
public class RainbowShareRequest extends BaseNewLiveRequest<RainbowShareResult> {

    public RainbowShareRequest() {
        super("forum/rainbow/json/get_share");
    }
}
