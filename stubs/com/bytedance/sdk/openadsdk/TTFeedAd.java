// Stand-in for the Pangle (ByteDance ads) SDK feed ad type, which no registry serves (never created by the stand-in).
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    String getTitle();

    String getDescription();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getImageMode();
}
