/*
 * Scroll view that reports its vertical offset to a single listener on every scroll change,
 * whether it comes from touch, fling or a programmatic scroll.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithListener extends ScrollView {
    private OnScrollListener scrollListener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            // getScrollY already holds the new offset here, the same value as t.
            this.scrollListener.onScroll(getScrollY());
        }
    }

    /**
     * A new listener replaces the old one, and null stops reporting.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public static abstract interface OnScrollListener {
        public abstract void onScroll(int scrollY);
    }
}
