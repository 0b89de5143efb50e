package com.dradenix.mjad.background.data;

import android.graphics.RectF;

/**
 * One frame animation of a dynamic background ad: the folder of its frames and where it is drawn.
 */
public class DynamicBgAdElement {
    public RectF mDrawRectF;
    public int mFrameCount;
    public String mFrameFilePath;
    public boolean isRepeat;
}
