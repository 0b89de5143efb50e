/*
 * Mutable display state for one store scene: its download or usage status, its update status, and
 * a progress value for each.
 */
package com.dradenix.mjweather.scenestore.model;

public class SceneStatus {
    public enum SCENE_STATUS{
        USING,UN_DOWNLOAD,DOWNLOADING,UN_USING
    }
    public enum UPDATE_STATUS {
        NEED_UPDATE,UPDATING,NO_NEED_UPDATE
    }

    /**
     * 默认的状态为
     * 1. 需要下载
     * 2.无需更新
     */
    public SCENE_STATUS mSTATUS = SCENE_STATUS.UN_DOWNLOAD;
    public UPDATE_STATUS mUPDATE_status = UPDATE_STATUS.NO_NEED_UPDATE;;
    public float mDownloadProgress;
    public float mUpdatingProgress;
}
