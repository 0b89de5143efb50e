package com.dradenix.mjlockscreen;

/**
 * 用户解锁了屏幕
 */
public class ListenUnlockEvent {
}
