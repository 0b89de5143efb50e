// Stand-in for the GDT (Tencent Ads) SDK type of the same name, which no registry serves.
// The stand-in NativeAD never fills, so nothing here creates one.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPScore();

    double getAPPPrice();

    boolean equalsAdData(NativeADDataRef other);

    void onExposured(View view);

    void onClicked(View view);
}
