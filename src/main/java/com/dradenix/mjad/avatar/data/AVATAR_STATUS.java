package com.dradenix.mjad.avatar.data;

/**
 * Describe: 装扮在本地的状态
 */
public enum AVATAR_STATUS {
    /**
     * 未下载
     */
    AVATAR_STATE_UNDOWNLOAD,
    /**
     * 下载中
     */
    AVATAR_STATE_DOWNLOADING,
    /**
     * 下载失败需重新下载
     */
    AVATAR_STATE_REDOWNLOAD,
    /**
     * 已下载可使用
     */
    AVATAR_STATE_AVAILABLE,
    /**
     * 使用中
     */
    AVATAR_STATE_USING,
    /**
     * 有更新
     */
    AVATAR_STATE_UPDATE,
    /**
     * 更新中
     */
    AVATAR_STATE_UPDATING,
    /**
     * 可删除
     */
    AVATAR_STATE_DELETABLE
}
