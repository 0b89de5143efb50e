package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告素材允许下载的网络类型
 */
public enum MojiAdNetType {
    /**
     * 仅wifi下载
     */
    ONLY_WIFI,
    /**
     * 所有网络都下载
     */
    ALL_NETTYPE
}
