// Stand-in for the GDT (Tencent Ads) video ad listener, which no registry serves.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface MediaListener {
    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onADButtonClicked();

    void onFullScreenChanged(boolean isFull);

    void onReplayButtonClicked();
}
