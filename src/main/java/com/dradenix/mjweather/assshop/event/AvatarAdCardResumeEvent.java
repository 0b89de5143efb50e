package com.dradenix.mjweather.assshop.event;

/**
 * 回到首页时恢复形象广告卡片
 */
public class AvatarAdCardResumeEvent {
}
