/*
 * Enumerates the destinations or actions a share can target.
 */
package com.dradenix.share.entity;

/**
 * 分享渠道类型
 */

public enum ShareChannelType {
    WX_FRIEND, WX_TIMELINE, QQ, WB, MESSAGE, GENERATE_POSTER, //生成海报
    SAVE_IMAGE,//仅仅保存图片到系统相册
}
