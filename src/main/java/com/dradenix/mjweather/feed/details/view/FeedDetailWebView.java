/*
 * A WebView that reports its vertical position as top, middle or bottom, and whether its content
 * is longer than its own height. Both checks allow a tolerance of one density unit and convert
 * content height to pixels with getScale. Constructors use the application context, and
 * initWebView does no setup. The helpers scroll the first child view rather than the WebView
 * itself.
 */
package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * 资讯详情webview
 *
 */

public class FeedDetailWebView extends WebView {
    public static final int STATUS_TOP = 0;//webview在顶部
    public static final int STATUS_MIDDLE = 1;//webview在中间
    public static final int STATUS_BOTTOM = 2;//webview在底部

    public static final int TYPE_SHORT = 3;//短webview
    public static final int TYPE_LONG = 4;//长webview

    public boolean htmlHasLoaded;//html已经加载完成

    public FeedDetailWebView(Context context) {
        super(context.getApplicationContext());
        initWebView();
    }

    public FeedDetailWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initWebView();
    }

    public FeedDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
    }

    /**
     * For example, with height 1000, scaled content 3000 and density 3, bottom means scrollY >=
     * 1997. A scrollY of 0 is checked first, so a short page at 0 reports top.
     */
    public int getStatus() {
        int webviewVisibleHeight = getHeight();
        float contentHeight = getContentHeight() * getScale();
        int scrollY = getWebScrollY();
        if (scrollY == 0) {
            return STATUS_TOP;
        } else if (scrollY >= contentHeight - webviewVisibleHeight - DeviceTool.getDensity()) {
            return STATUS_BOTTOM;
        } else {
            return STATUS_MIDDLE;
        }
    }

    /**
     * Any exception while reading the scroll position is logged and treated as 0, which getStatus
     * reports as top.
     */
    public int getWebScrollY() {
        int scrollY = 0;
        try {
            scrollY = getScrollY();
        } catch (Exception e) {
            MJLogger.e("hgd", "---" + e);
        }
        return scrollY;
    }

    /**
     * For example, with height 1000 and density 3, the page counts as long only when its scaled
     * content height exceeds 1003.
     */
    public int getType() {
        return (getContentHeight() * getScale()) > (getHeight() + DeviceTool.getDensity()) ? TYPE_LONG : TYPE_SHORT;
    }

    public void scrollToBottom() {
        if (getChildCount() > 0) {
            // Scrolls the first child by the scaled content height minus the current scroll;
            // nothing happens when the web view has no children.
            getChildAt(0).scrollBy(0, (int) ((getContentHeight() * getScale()) - getWebScrollY()));
        }
    }

    public void scrollToTop() {
        int webScrollY = getWebScrollY();
        // Skipped when there are no children or the web view is already at scroll position 0.
        if (getChildCount() > 0 && webScrollY > 0) {
            getChildAt(0).scrollTo(0, 0);
        }
    }
}
