/*
 * A callback pair through which the download task reports, for a given ad, whether its image file
 * was written.
 */
package com.dradenix.mjad.splash.network;

import com.dradenix.mjad.splash.data.AdSplash;

/**
 * 描述: 下载监听
 */

public interface AdSplashDownloadListener {
    void onSuccess(AdSplash splash);

    void onFailed(AdSplash splash);
}
