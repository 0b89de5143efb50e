package com.dradenix.appupdate.callback;

import java.io.File;

/**
 * 下载文件的状态
 */
public interface DownLoadState {

    /**
     * 下载失败
     */
    void downloadFailed();


    /**
     * 下载成功
     */
    void downloadSuccess(File file);
}
