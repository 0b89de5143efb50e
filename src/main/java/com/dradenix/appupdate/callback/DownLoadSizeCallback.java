package com.dradenix.appupdate.callback;

/**
 * 下载进度的回调
 */
public interface DownLoadSizeCallback {
    /**
     * 下载包已经存在
     */
    void hasExists();

    /**
     * 已下载的大小
     *
     * @param hasDownLoadSize 已经下载的size，单位为byte
     * @param fileSize        文件的总size，单位为byte
     */
    void hasDownLoadSize(long hasDownLoadSize, long fileSize);

    /**
     * 已下载的百分比
     *
     * @param hasDownLoadPercentage 已经下载的百分比
     */
    void hasDownLoadPercentage(int hasDownLoadPercentage);

    /**
     * 下载失败
     */
    void isDownLoadFailed();

    /**
     * 下载成功
     */
    void isDownLoadSuccess();

}
