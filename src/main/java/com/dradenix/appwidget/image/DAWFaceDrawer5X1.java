/*
 * Gives the 5X1 widget one shared drawer backed by ImageRemoteViews5X1; getInstance creates it
 * once, then only swaps in fresh remote views built from the caller's context.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

public class DAWFaceDrawer5X1 extends DAWFaceDrawer {
    private static DAWFaceDrawer5X1 instance;

    private DAWFaceDrawer5X1(Context context) {
        super(new ImageRemoteViews5X1(context));
    }

    public static DAWFaceDrawer5X1 getInstance(Context context) {
        if (instance == null) {
            instance = new DAWFaceDrawer5X1(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews5X1(context));
        }
        return instance;
    }
}
