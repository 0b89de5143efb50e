/*
 * Event that carries whether the return to the foreground came from a notification. Its setter
 * returns this, so the event can be built and posted in one expression.
 */
package com.dradenix.base;

/**
 * 应用从后台回到前台时发出，MJAdService 收到后请求开屏广告
 */
public class UpdateSplashAdEvent {

    /**
     * 1 表示从通知栏回到前台
     */
    public int isFromNotification;

    public UpdateSplashAdEvent setIsFromNotification(int isFromNotification) {
        this.isFromNotification = isFromNotification;
        return this;
    }
}
