// Stand-in for libGDX (see com.badlogic.gdx.Gdx): a rectangle of a texture (here the whole texture).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    private final Texture texture;

    public TextureRegion(Texture texture) {
        this.texture = texture;
    }

    public int getRegionWidth() {
        return texture.getWidth();
    }

    public int getRegionHeight() {
        return texture.getHeight();
    }
}
