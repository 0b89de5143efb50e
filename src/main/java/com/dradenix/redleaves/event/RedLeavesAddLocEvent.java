package com.dradenix.redleaves.event;

/**
 * 添加定位城市的景点
 */
public class RedLeavesAddLocEvent {
}
