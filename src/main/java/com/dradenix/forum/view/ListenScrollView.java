/*
 * A ScrollView that reports vertical scrolling to a single listener. The page registers that
 * listener with setOnScrollListener, and onScrollChanged calls it after the normal scroll handling
 * has run.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 发帖页的编辑区：内容滚动时通知页面（页面借此收起表情面板）。
 */
public class ListenScrollView extends ScrollView {

    /**
     * Holds at most one listener, and a later call to setOnScrollListener replaces it. It stays
     * null until one is set; passing null turns the callbacks off again.
     */
    private ScrollListener mScrollListener;

    public ListenScrollView(Context context) {
        super(context);
    }

    public ListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a change in the vertical offset fires onScroll. A change that moves only the
        // horizontal offset (l differs from oldl while t equals oldt) is ignored.
        if (mScrollListener != null && t != oldt) {
            mScrollListener.onScroll();
        }
    }

    public interface ScrollListener {
        void onScroll();
    }
}
