/*
 * Draws the 4X2 widget face parts (background, divider, location mark and refresh button) from
 * fixed-name files in the current skin folder. The logic matches the 4X1 drawer, but with
 * CImageRemoteViews4X2 views and "widget_4X2_" file names. One shared instance gets new views on
 * each getInstance call, and load errors are logged so the part is skipped.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class CAWFaceDrawer4X2 extends CAWFaceDrawer {
    private static final String TAG = "CAWFaceDrawer4X2";

    /**
     * Each call swaps new CImageRemoteViews4X2 views onto the one shared instance, so drawing for
     * one call should complete before the next.
     */
    public static CAWFaceDrawer4X2 getInstance(Context context) {
        SingleHolder.instance.setRemoteViews(new CImageRemoteViews4X2(context));
        return SingleHolder.instance;
    }


    /**
     * Views start null and are set by getInstance.
     */
    private CAWFaceDrawer4X2() {
        super(null);
    }


    /**
     * Preference 0 with isEqualZero true shows the built-in background resource. Preference 0 with
     * isEqualZero false hides that layer and paints "widget_4X2_bkg" from the skin, if present and
     * picture is non-null. Any other preference value hides the layer and paints nothing.
     */
    @Override
    protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture picture, boolean isEqualZero, Weather weather) {
        AWPrefer prefer = new AWPrefer(context);
        if (prefer.getWidgetUseBack() == 0) {
            if (isEqualZero) {
                mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
                mRemoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
            } else {
                mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
                try {
                    File dFile = SkinFolder.getCurrentSkinFolder(context);
                    File file = new File(dFile, "widget_4X2_bkg");
                    renameCustomPng(file);
                    if (null != picture && file.exists()) {
                        drawBitmap(canvas, Picasso.get().load(file).get(), picture, null);
                    }
                } catch (IOException e) {
                    MJLogger.e(TAG, e);
                }
            }
        } else {
            mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
        }
    }

    /**
     * No existence check here, so a missing "widget_4X2_divideline" ends in the logged IOException
     * path and the divider is skipped.
     */
    @Override
    protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture picture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X2_divideline");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), picture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture picture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X2_location");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), picture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Same loading path as the other parts; the refresh image is painted at picture's placement.
     */
    @Override
    protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture picture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X2_refresh");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), picture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Holds the single instance, created when the holder class is first initialized on the first
     * getInstance call.
     */
    private static class SingleHolder {

        private static final CAWFaceDrawer4X2 instance = new CAWFaceDrawer4X2();
    }
}
