/*
 * Subscribers read the public mIsBackground field directly; there is no getter.
 */
package com.dradenix.base.event;

/**
 * 应用进入后台（mIsBackground 为 true）或回到前台（false）时发出，由 MJLifecycleHandler 发送
 */
public class AppIntoBackground {

    public boolean mIsBackground;

    public AppIntoBackground(boolean isBackground) {
        mIsBackground = isBackground;
    }
}
