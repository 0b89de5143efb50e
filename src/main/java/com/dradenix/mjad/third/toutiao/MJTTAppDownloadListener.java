package com.dradenix.mjad.third.toutiao;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener set on each Pangle feed ad. The progress of its download is shown by the
 * global TouTiaoAppDownloadStatusListener, so nothing is done per ad.
 */
public class MJTTAppDownloadListener implements TTAppDownloadListener {
}
