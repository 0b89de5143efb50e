// Stand-in for libGDX (see com.badlogic.gdx.Gdx): an off-screen frame buffer. There is no GL here: it keeps its size, format and
// colour texture, and begin/end bind nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Disposable;

public abstract class GLFrameBuffer<T extends Disposable> implements Disposable {
    protected final int width;
    protected final int height;
    protected final Pixmap.Format format;
    protected final T colorTexture;

    protected GLFrameBuffer(Pixmap.Format format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        colorTexture = createColorTexture();
    }

    protected abstract T createColorTexture();

    public void begin() {
    }

    public void end(int x, int y, int width, int height) {
    }

    /** The GL name: 0, as no GL frame buffer exists here. */
    public int getFramebufferHandle() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void dispose() {
        colorTexture.dispose();
    }
}
