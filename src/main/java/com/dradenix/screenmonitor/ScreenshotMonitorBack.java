package com.dradenix.screenmonitor;

import android.view.View;

/**
 * 截屏监听的接收方
 */
public interface ScreenshotMonitorBack {
    /**
     * 截屏类型，随截屏回调返回
     */
    String getCaptureType();

    /**
     * 页面的内容 View，其第一个子 View 的高度作为截图高度；为 null 时用屏幕高度
     */
    View contentView();

    /**
     * 截屏图片已可读取
     *
     * @param path     图片路径
     * @param previewW 截图高度
     */
    void hasScreenBitmap(String path, int previewW);
}
