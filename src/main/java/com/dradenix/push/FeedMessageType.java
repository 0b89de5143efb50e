/*
 * Custom actions reported back to the push SDK, each with the integer code that value() returns.
 */
package com.dradenix.push;

/**
 * 回执给推送 SDK 的自定义动作（取值在 90001-90999 之间）
 */
public enum FeedMessageType {
    /** 消息已到达 */
    PUSH_ARRIVED(90001),
    /** 消息已展示到通知栏 */
    PUSH_ARRIVED_SHOW(90002);

    private final int mValue;

    FeedMessageType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
