/*
 * Draws the AM/PM marker for the concrete widget face drawers from an AWTimeAMPM bitmap; a failed
 * load is only logged, so that part is left out of the face.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;

public abstract class CAWFaceDrawer extends AWFaceDrawer {

    protected CAWFaceDrawer(ImageRemoteViews remoteViews) {
        super(remoteViews);
    }
    @Override
    protected void drawAMPM(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture, TimeInfo timeInfo) {
        try {
            AWTimeAMPM timeAMPM = new AWTimeAMPM();
            drawBitmap(canvas, timeAMPM.getBitmap(context, timeInfo), drawPicture, null);
        } catch (IOException e) {
            MJLogger.e("CAWFaceDrawer", e);
        }
    }

}
