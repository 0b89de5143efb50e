package com.dradenix.redleaves.event;

/**
 * 刷新红叶页面全部数据
 */
public class RedLeavesRefreshAllEvent {
}
