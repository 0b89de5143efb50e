package com.dradenix.redleaves.event;

/**
 * 请求附近景点
 */
public class RedLeavesRequestNearSceneEvent {
}
