/*
 * Gives the 5X2 widget one shared drawer backed by ImageRemoteViews5X2; getInstance creates it
 * once, then only swaps in fresh remote views built from the caller's context.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

public class DAWFaceDrawer5X2 extends DAWFaceDrawer {
    private static DAWFaceDrawer5X2 instance;

    private DAWFaceDrawer5X2(Context context) {
        super(new ImageRemoteViews5X2(context));
    }


    public static DAWFaceDrawer5X2 getInstance(Context context) {
        if (instance == null) {
            instance = new DAWFaceDrawer5X2(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews5X2(context));
        }
        return instance;
    }




}
