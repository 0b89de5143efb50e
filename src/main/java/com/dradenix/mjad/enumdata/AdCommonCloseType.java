package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告关闭后的行为
 */
public enum AdCommonCloseType {
    /**
     * 关闭后本次广告不再展示
     */
    CLOSE_WHILE_AD,
    /**
     * 关闭后当天不再展示
     */
    CLOSE_ONE_DAY,
    /**
     * 不可关闭
     */
    NO_CLOSE
}
