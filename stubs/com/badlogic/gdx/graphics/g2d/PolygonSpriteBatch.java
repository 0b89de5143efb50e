// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the batch for sprites and polygons. Nothing is drawn here (no GL): it keeps
// its colour, projection and drawing state.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class PolygonSpriteBatch implements Batch {
    private final Color color = new Color(1, 1, 1, 1);
    private final Matrix4 projectionMatrix = new Matrix4();
    private boolean drawing;

    @Override
    public void begin() {
        if (drawing) {
            throw new IllegalStateException("PolygonSpriteBatch.end must be called before begin.");
        }
        drawing = true;
    }

    @Override
    public void end() {
        if (!drawing) {
            throw new IllegalStateException("PolygonSpriteBatch.begin must be called before end.");
        }
        drawing = false;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color tint) {
        color.set(tint.r, tint.g, tint.b, tint.a);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    /**
     * Draws nothing and skips libGDX's check, which throws IllegalStateException when draw is
     * called outside begin and end.
     */
    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
    }

    @Override
    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }

    @Override
    public boolean isDrawing() {
        return drawing;
    }

    @Override
    public void dispose() {
    }
}
