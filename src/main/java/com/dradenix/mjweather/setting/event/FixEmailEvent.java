package com.dradenix.mjweather.setting.event;

/**
 * 邮箱绑定或修改完成
 */
public class FixEmailEvent {
}
