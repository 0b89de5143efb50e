package com.dradenix.mjweather.event;

/**
 * 当前账号变化（登录了另一个账号），登录相关页面应关闭
 */
public class ChangeAccountEvent {
}
