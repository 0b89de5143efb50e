/*
 * Wraps a preview bitmap. isExist is true, and image is set, only for a non-null, unrecycled
 * bitmap with positive height.
 */
package com.dradenix.appwidget.activity;

import android.graphics.Bitmap;

public class WidgetConfigImageInfo {
    public boolean isExist = false;
    public Bitmap image;

    public WidgetConfigImageInfo(Bitmap image) {
        if (image == null || image.isRecycled() || image.getHeight() <= 0) {
            this.isExist = false;
        } else {
            this.isExist = true;
            this.image = image;
        }
    }
}
