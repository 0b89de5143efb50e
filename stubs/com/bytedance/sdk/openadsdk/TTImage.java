// Stand-in for the Pangle (ByteDance ads) SDK image type, which no registry serves.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    boolean isValid();
}
