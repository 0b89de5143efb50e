// Stand-in for libGDX (see com.badlogic.gdx.Gdx): writes a Pixmap as a PNG file, through android.graphics.Bitmap.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.files.FileHandle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

public class PixmapIO {
    public static void writePNG(FileHandle file, Pixmap pixmap) {
        Bitmap bitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(), Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = pixmap.getPixels();
        pixels.position(0);
        // Pixels are copied only from RGBA8888 pixmaps, so other formats give a blank PNG; libGDX
        // encodes every format.
        if (pixmap.getFormat() == Pixmap.Format.RGBA8888) {
            bitmap.copyPixelsFromBuffer(pixels);
        }
        try (FileOutputStream out = new FileOutputStream(file.path())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            bitmap.recycle();
        }
    }
}
