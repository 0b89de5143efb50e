/*
 * Loads the AM or PM indicator bitmap from the current skin folder, choosing w_pmw or w_amw by
 * time.isPM. Before loading, a file stored with a .png suffix is moved to the bare name.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.tool.FileTool;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AWTimeAMPM {

    /**
     * Does nothing if the bare file already exists. The .png file is deleted only after a
     * successful copy, so a failed copy keeps the source.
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

    /**
     * Picasso's synchronous get blocks the calling thread, and any IOException from loading
     * propagates.
     */
    public Bitmap getBitmap(Context ctx, TimeInfo time) throws IOException {
        File currentSkinFolder = SkinFolder.getCurrentSkinFolder(ctx);
        File local;
        if (time.isPM) {
            local = new File(currentSkinFolder, "w_pmw");
            renamePngToFile(local);
            return Picasso.get().load(local).get();
        } else {
            local = new File(currentSkinFolder, "w_amw");
            renamePngToFile(local);
            return Picasso.get().load(local).get();
        }
    }
}
