// Stand-in for libGDX (see com.badlogic.gdx.Gdx): an actor that shows a texture.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
    private final TextureRegion region;

    public Image(Texture texture) {
        region = new TextureRegion(texture);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color tint = getColor();
        Color previous = new Color(batch.getColor());
        batch.setColor(new Color(tint.r, tint.g, tint.b, tint.a * parentAlpha));
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
                getScaleY(), getRotation());
        // Restores the batch colour, which libGDX's Image.draw does not.
        batch.setColor(previous);
    }
}
