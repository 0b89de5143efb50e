/*
 * Loads the bitmap for one digit of the clock display, with the digit slot fixed by the draw type
 * given at construction. getBitmap maps that type to a position from 0 to 3 for time.getTimeNum.
 * It then uses the returned value either as an index into the built-in digit drawables or to name
 * a skin file such as n7, moving n7.png to n7 first if needed.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.FileTool;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AWTimePicDrawable {
    /**
     * The index equals the digit, so getTimeNum must return 0 to 9 when isDefault is true.
     */
    private int[] digitResIds = {R.drawable.org4_widget_nw0, R.drawable.org4_widget_nw1, R.drawable.org4_widget_nw2,
            R.drawable.org4_widget_nw3, R.drawable.org4_widget_nw4, R.drawable.org4_widget_nw5,
            R.drawable.org4_widget_nw6, R.drawable.org4_widget_nw7, R.drawable.org4_widget_nw8,
            R.drawable.org4_widget_nw9};

    private SkinInfo.DrawPicture.DrawPictureType drawType;

    public AWTimePicDrawable(SkinInfo.DrawPicture.DrawPictureType drawPictureType) {
        drawType = drawPictureType;
    }

    /**
     * No-op when the bare file exists. The .png file is removed only after the copy succeeds.
     */
    private void renamePngToFile(File file) {
        if (file.exists()) {
            return;
        }
        File pngFile = new File(file.getAbsolutePath() + ".png");
        if (pngFile.exists()) {
            String absolutePath = pngFile.getAbsolutePath();
            if (FileTool.copyFile(absolutePath, file.getAbsolutePath())) {
                FileTool.deleteFile(absolutePath);
            }
        }
    }

    public Bitmap getBitmap(Context ctx, TimeInfo time, boolean isDefault) throws IOException {
        int i;
        // HOUR_UNITS, MINUTE_TENS and MINUTE_UNITS map to 1, 2 and 3, and every other type falls
        // back to 0.
        switch (drawType) {
            case HOUR_UNITS:
                i = 1;
                break;
            case MINUTE_TENS:
                i = 2;
                break;
            case MINUTE_UNITS:
                i = 3;
                break;
            default:
                i = 0;
                break;
        }
        if (isDefault) {
            return Picasso.get().load(digitResIds[time.getTimeNum(i)]).get();
        } else {
            File currentSkinFolder = SkinFolder.getCurrentSkinFolder(ctx);
            File file = new File(currentSkinFolder, "n" + time.getTimeNum(i));
            renamePngToFile(file);
            // Synchronous Picasso load that blocks the caller and throws IOException on failure.
            return Picasso.get().load(file).get();
        }
    }
}
