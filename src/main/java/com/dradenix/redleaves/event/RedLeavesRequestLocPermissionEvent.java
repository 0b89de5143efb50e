package com.dradenix.redleaves.event;

/**
 * 请求定位权限
 */
public class RedLeavesRequestLocPermissionEvent {
}
