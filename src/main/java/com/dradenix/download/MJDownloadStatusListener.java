/*
 * Callbacks through which a download reports being queued by url, its progress in bytes and as a
 * progress value, and then completion, failure with a code and message, or cancellation.
 */
package com.dradenix.download;

/**
 * 下载状态的监听
 */
public interface MJDownloadStatusListener {
    /** 下载请求加入下载队列 */
    void onDownloadEvent(String url);

    void onProgress(MJDownloadRequest request, long readLength, long contentLength, int progress);

    void onDownloadComplete(MJDownloadRequest request);

    void onDownloadFailed(MJDownloadRequest request, int errorCode, String errorMessage);

    void onDownloadCancel(MJDownloadRequest request);
}
