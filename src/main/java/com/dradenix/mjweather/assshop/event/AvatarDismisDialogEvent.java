package com.dradenix.mjweather.assshop.event;

/**
 * 切换或删除形象后关闭形象对话框
 */
public class AvatarDismisDialogEvent {
}
