// Stand-in for libGDX (see com.badlogic.gdx.Gdx): an image in memory (its pixels in a plain ByteBuffer here).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.utils.Disposable;

import java.nio.ByteBuffer;

/**
 * Allocates width × height × bytes-per-pixel bytes; dispose frees nothing here, unlike libGDX,
 * which frees native memory.
 */
public class Pixmap implements Disposable {
    public enum Format {
        RGB888(3), RGBA8888(4);

        final int bytesPerPixel;

        Format(int bytesPerPixel) {
            this.bytesPerPixel = bytesPerPixel;
        }
    }

    private final int width;
    private final int height;
    private final Format format;
    private final ByteBuffer pixels;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        pixels = ByteBuffer.allocateDirect(width * height * format.bytesPerPixel);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Format getFormat() {
        return format;
    }

    public ByteBuffer getPixels() {
        return pixels;
    }

    @Override
    public void dispose() {
    }
}
