// Stand-in for the GDT (Tencent Ads) SDK type of the same name, which no registry serves.
// The stand-in NativeMediaAD never fills, so nothing here creates one.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeMediaADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    int getAPPScore();

    double getAPPPrice();

    /** 2 is a video ad. */
    int getAdPatternType();

    void preLoadVideo();

    void bindView(MediaView view, boolean useDefaultController);

    void setMediaListener(MediaListener listener);

    void play();

    void stop();

    void resume();

    void destroy();

    void onScroll(int position, View view);

    void onExposured(View view);

    void onClicked(View view);
}
