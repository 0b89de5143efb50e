package com.dradenix.mjad.base;

import android.content.Context;

/**
 * Base of the ad controls: holds the context they open pages and dialogs with.
 */
public class BaseAdControl {
    protected Context mContext;

    public BaseAdControl(Context context) {
        mContext = context;
    }
}
