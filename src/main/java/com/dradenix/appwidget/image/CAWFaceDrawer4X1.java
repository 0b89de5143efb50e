/*
 * Draws the 4X1 widget face parts (background, divider, location mark and refresh button) from
 * fixed-name files in the current skin folder onto the canvas. There is one shared instance, and
 * each getInstance call gives it fresh ImageRemoteViews4X1 views. Every part's file goes through
 * renameCustomPng before Picasso loads it synchronously, and load failures are logged and the part
 * is skipped.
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

public class CAWFaceDrawer4X1 extends CAWFaceDrawer {
    private static final String TAG = "CAWFaceDrawer4X1";


    /**
     * Every call replaces the remote views on the single shared instance, so a caller should
     * finish drawing before another getInstance call swaps them.
     */
    public static CAWFaceDrawer4X1 getInstance(Context context) {
        SingleHolder.instance.setRemoteViews(new ImageRemoteViews4X1(context));
        return SingleHolder.instance;
    }


    /**
     * Starts with null views; getInstance supplies them before any drawing.
     */
    private CAWFaceDrawer4X1() {
        super(null);
    }


    /**
     * With the use-back preference at 0 and equalRemain true, the built-in background resource is
     * shown on the background layer. With equalRemain false the layer is hidden and the skin's
     * "widget_4X1_bkg" is painted instead. Any other preference value hides the layer and draws no
     * background.
     */
    @Override
    protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture, boolean equalRemain, Weather weather) {
        AWPrefer prefer = new AWPrefer(context);
        if (prefer.getWidgetUseBack() == 0) {
            if (equalRemain) {
                mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
                mRemoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
            } else {
                mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
                try {
                    File dFile = SkinFolder.getCurrentSkinFolder(context);
                    File file = new File(dFile, "widget_4X1_bkg");
                    renameCustomPng(file);
                    // The skin background is optional: a null drawPicture or an absent file simply
                    // leaves the canvas unpainted here.
                    if (null != drawPicture && file.exists()) {

                        drawBitmap(canvas, Picasso.get().load(file).get(), drawPicture, null);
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
     * Unlike the background, there is no existence check, so a skin without this file ends in the
     * logged IOException path.
     */
    @Override
    protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X1_divideline");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), drawPicture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X1_location");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), drawPicture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
        try {
            File dFile = SkinFolder.getCurrentSkinFolder(context);
            File file = new File(dFile, "widget_4X1_refresh");
            renameCustomPng(file);
            drawBitmap(canvas, Picasso.get().load(file).get(), drawPicture, null);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }

    }

    /**
     * The instance is built once, when this holder class is first initialized, which happens on
     * the first getInstance call.
     */
    private static class SingleHolder {

        private static final CAWFaceDrawer4X1 instance = new CAWFaceDrawer4X1();
    }
}
