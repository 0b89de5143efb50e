package com.dradenix.mjweather.receiver;

/**
 * 网络连接状态变化
 */
public class ConnectivityChangeEvent {
}
