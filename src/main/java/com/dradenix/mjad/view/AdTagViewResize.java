package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ad mark of the full-screen blocking ad, drawn larger than the list tag.
 */
public class AdTagViewResize extends AdTagView {

    public AdTagViewResize(Context context) {
        this(context, null);
    }

    public AdTagViewResize(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultTextSize(11, 10);
    }
}
