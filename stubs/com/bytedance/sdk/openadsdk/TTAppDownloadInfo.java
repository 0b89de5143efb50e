// Stand-in for the Pangle (ByteDance ads) SDK download info type, which no registry serves (the stand-in runs no download).
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadInfo {
    long getId();

    int getInternalStatusKey();

    String getAppName();

    long getCurrBytes();

    long getTotalBytes();
}
