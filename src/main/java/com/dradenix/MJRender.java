package com.dradenix;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Skeleton renderer that uses the {@link PolygonSpriteBatch} overload when the given batch is one,
 * and the generic {@link Batch} overload otherwise.
 */
public class MJRender extends SkeletonRenderer {
    @Override
    public void draw(Batch batch, Skeleton skeleton) {
        // Overloads resolve by static type. Without this cast, a PolygonSpriteBatch held as a
        // Batch would get the Batch overload.
        if(batch instanceof PolygonSpriteBatch){
            super.draw((PolygonSpriteBatch)batch,skeleton);
        }else {
            super.draw(batch, skeleton);
        }
    }


}
