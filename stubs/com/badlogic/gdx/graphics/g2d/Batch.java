// Stand-in for libGDX (see com.badlogic.gdx.Gdx): draws textured quads in batches.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Declares only a few of the methods of libGDX's Batch.
 */
public interface Batch extends Disposable {
    void begin();

    void end();

    Color getColor();

    void setColor(Color tint);

    void setColor(float r, float g, float b, float a);

    void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
              float scaleX, float scaleY, float rotation);

    Matrix4 getProjectionMatrix();

    boolean isDrawing();
}
