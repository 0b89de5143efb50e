/*
 * A download task tracked by its URL, started once admitted, and asked for its current state.
 */
package com.dradenix.mjad.download.interfaces;

public interface IDownloadEntry {

    String getDownloadURL();

    void startDownload();

    IAdPreloadCallback.AdDownLoadState getDownloadState();

    void setDownloadState(IAdPreloadCallback.AdDownLoadState downloadState);
}
