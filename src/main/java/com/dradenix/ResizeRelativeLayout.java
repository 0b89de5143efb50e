/*
 * Passes every size change from onSizeChanged on to one listener set with setOnResizeListener;
 * with none set, changes are ignored.
 */
package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化（如软键盘弹出、收起）时回调的 RelativeLayout
 */
public class ResizeRelativeLayout extends RelativeLayout {

    /**
     * Only one listener: a later setOnResizeListener replaces it, and null removes it.
     */
    private OnResizeListener mListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Called after the superclass has handled the change, with new and old width and
            // height.
            mListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
