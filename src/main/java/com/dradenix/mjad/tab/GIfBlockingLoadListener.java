/*
 * Single callback that hands over the GIF drawable once loading succeeds.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

public interface GIfBlockingLoadListener {
    void onSuccess(Drawable gIfDrawable);
}
