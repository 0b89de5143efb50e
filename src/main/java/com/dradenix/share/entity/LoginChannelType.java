/*
 * Third-party login channels that StatusManager.loginInstalledCheck checks.
 */
package com.dradenix.share.entity;

/**
 * 第三方登录渠道类型
 */
public enum LoginChannelType {
    WX, QQ, WB, MI
}
