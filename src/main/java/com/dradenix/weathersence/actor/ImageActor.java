/*
 * Draws one TextureRegion as a scene2d actor, tinted by its own colour with alpha multiplied by
 * the parent's, then restores the batch colour. onSizeChanged uses a height threshold to pick a
 * scale and position from ActorPositionHelper.
 */
package com.dradenix.weathersence.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradenix.weathersence.coordinates.ActorPositionHelper;

public class ImageActor extends Actor {

    private TextureRegion region;

    public ImageActor(TextureRegion region) {
        this.region = region;
        // A null region leaves the size at zero, and draw then skips rendering.
        if (region != null) {
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Copied because batch.setColor below would otherwise overwrite the values needed for the
        // restore.
        Color batchColor = batch.getColor().cpy();
        Color alpha = getColor();

        if (region != null && isVisible()) {
            batch.setColor(alpha.r, alpha.g, alpha.b, alpha.a * parentAlpha);
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            batch.setColor(batchColor);
        }
    }

    public void onSizeChanged() {
        // Heights above 1700 select the other layout; the scale and the position come from the
        // same flag, so they always match.
        boolean flag = getHeight() > 1700;
        Vector2 vector2 = ActorPositionHelper.INSTANCE.getStaticSceneActor(flag, true);
        this.setScale(ActorPositionHelper.INSTANCE.getActorScale(flag, true));
        this.setPosition(vector2.x, vector2.y);
    }
}
