package com.dradenix.mjweather.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Workaround for Android issue 5497: in a full-screen (translucent status bar) window,
 * adjustResize does not shrink the content when the soft keyboard opens. Creating this object for
 * an activity makes its content view follow the visible window height: when the visible part
 * changes (keyboard shown or hidden) the content's height is set to it.
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final Rect mVisible = new Rect();
    private int mUsableHeightPrevious;
    /** True when the content is drawn under a translucent status bar. */
    private boolean mStatusTranslucent;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        mLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int usableHeight = computeUsableHeight();
        if (usableHeight == mUsableHeightPrevious || mLayoutParams == null) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int heightDifference = fullHeight - usableHeight;
        if (heightDifference > fullHeight / 4) {
            // The keyboard takes more than a quarter of the screen: shrink to the visible part.
            mLayoutParams.height = usableHeight;
        } else {
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }

    /**
     * Tells whether the window draws under a translucent status bar: then the content reaches up to
     * the screen top and its height is the bottom of the visible frame; otherwise the status bar
     * height (the frame's top) is left out.
     */
    public AndroidBug5497Workaround statusIsTranslucent(boolean translucent) {
        mStatusTranslucent = translucent;
        return this;
    }

    private int computeUsableHeight() {
        mChildOfContent.getWindowVisibleDisplayFrame(mVisible);
        return mStatusTranslucent ? mVisible.bottom : mVisible.bottom - mVisible.top;
    }
}
