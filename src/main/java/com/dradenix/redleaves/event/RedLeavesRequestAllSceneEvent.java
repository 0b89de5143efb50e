package com.dradenix.redleaves.event;

/**
 * 请求全部景点
 */
public class RedLeavesRequestAllSceneEvent {
}
