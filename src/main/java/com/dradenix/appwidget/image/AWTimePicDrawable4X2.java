/*
 * Same digit lookup as AWTimePicDrawable, but the default skin uses the org3 digit drawables. For
 * a custom skin it loads the bare file nN from the current skin folder directly, with no .png
 * renaming, so the file must already exist under the bare name.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AWTimePicDrawable4X2 {
    /**
     * Indexed by digit value, so getTimeNum must return 0 to 9 on the default path.
     */
    private int[] digitResIds = {R.drawable.org3_nw0, R.drawable.org3_nw1, R.drawable.org3_nw2,
            R.drawable.org3_nw3, R.drawable.org3_nw4, R.drawable.org3_nw5,
            R.drawable.org3_nw6, R.drawable.org3_nw7, R.drawable.org3_nw8,
            R.drawable.org3_nw9};

    private SkinInfo.DrawPicture.DrawPictureType drawType;

    public AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType drawPictureType) {
        drawType = drawPictureType;
    }

    public Bitmap getBitmap(Context ctx, TimeInfo time, boolean isDefault) throws IOException {
        int i;
        // Same mapping: HOUR_UNITS gives 1, MINUTE_TENS 2, MINUTE_UNITS 3, and anything else 0.
        // getTimeNum receives this position.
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
            return Picasso.get().load(file).get();
        }
    }
}
