package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

/**
 * 游戏页的 JS 接口 "RewardVideo"：激励视频。No ad network is served, so no video ever fills.
 */
public class RewardVideoJs {

    private final H5GameActivity activity;

    public RewardVideoJs(H5GameActivity activity) {
        this.activity = activity;
    }

    public class RewardVideoJsInterface {

        /**
         * @return whether a video is shown: never
         */
        @JavascriptInterface
        public boolean playRewardVideo() {
            return false;
        }
    }
}
