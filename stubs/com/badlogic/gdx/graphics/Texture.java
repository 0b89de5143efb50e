// Stand-in for libGDX (see com.badlogic.gdx.Gdx): a texture. There is no GL here, so it holds only its size.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Disposable;

public class Texture implements Disposable {
    public enum TextureFilter {
        Linear
    }

    public enum TextureWrap {
        ClampToEdge
    }

    private int width;
    private int height;

    /** The file's image is not read (no decoder for GL textures here), so the size is 0 x 0. */
    public Texture(FileHandle file) {
        this(0, 0);
    }

    public Texture(PixmapTextureData data) {
        this(data.getPixmap().getWidth(), data.getPixmap().getHeight());
    }

    public Texture(int width, int height, Pixmap.Format format) {
        this(width, height);
    }

    private Texture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Takes the data's size, as a reload of the GL texture would. */
    public void load(PixmapTextureData data) {
        width = data.getPixmap().getWidth();
        height = data.getPixmap().getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The GL name: 0, as no GL texture exists here. */
    public int getTextureObjectHandle() {
        return 0;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
    }

    public void setWrap(TextureWrap u, TextureWrap v) {
    }

    @Override
    public void dispose() {
    }
}
