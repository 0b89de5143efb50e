// Stand-in for libGDX (see com.badlogic.gdx.Gdx): a frame buffer with a texture as its colour buffer.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer extends GLFrameBuffer<Texture> {
    public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
        super(format, width, height);
    }

    @Override
    protected Texture createColorTexture() {
        return new Texture(width, height, format);
    }
}
