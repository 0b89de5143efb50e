package com.dradenix.skinshop.entiy;

/**
 * 离开皮肤详情时取消进行中的皮肤下载
 */
public class SKinDetailCancelEvent {
}
