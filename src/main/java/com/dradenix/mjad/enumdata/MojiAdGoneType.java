package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告view隐藏的原因
 */
public enum MojiAdGoneType {
    /**
     * 正常隐藏，如没有广告
     */
    GONE_WITH_NORMAL,
    /**
     * 网络错误
     */
    GONE_WITH_NET_ERROR,
    /**
     * 素材加载或展示失败
     */
    GONE_WITH_SHOW_ERROR,
    /**
     * 用户点击关闭
     */
    GONE_WITH_CLICK_CLOSE
}
