package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment input's keyboard/panel layout (liveview_comment_input): the same behaviour as the
 * forum's AutoHeightLayout, under the name the comment layouts use.
 */
public class AutoHeightLayout extends com.dradenix.forum.view.AutoHeightLayout {

    public AutoHeightLayout(Context context) {
        super(context);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
