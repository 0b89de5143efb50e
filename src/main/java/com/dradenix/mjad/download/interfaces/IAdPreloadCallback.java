/*
 * Preload outcome callbacks plus the download states; only SUCCESS and ONFAILED release a running
 * slot.
 */
package com.dradenix.mjad.download.interfaces;

public interface IAdPreloadCallback {

    void onDownloadSuccess();

    void onDownloadFailed();


    enum AdDownLoadState {
        START,
        RESUME,
        WAIT,//在队列等待
        ONPAUSE,//暂停下载
        CANCEL,//取消
        DOWNLOADING,//正在下载
        REMOVED,//从队列移除
        SUCCESS,
        ONFAILED,//下载失败
    }
}
