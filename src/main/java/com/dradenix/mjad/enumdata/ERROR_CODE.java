package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告请求失败的原因
 */
public enum ERROR_CODE {
    /**
     * 没有广告数据
     */
    NODATA(1),
    /**
     * 没有网络或缺少网络权限
     */
    NONET(2),
    /**
     * socket 连接或发送失败
     */
    SOCKET_FAIL(3),
    /**
     * 请求超时
     */
    TIMEOUT(4);

    public int mId;

    ERROR_CODE(int id) {
        this.mId = id;
    }
}
