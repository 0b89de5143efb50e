// Stand-in for libGDX (see com.badlogic.gdx.Gdx): an orthographic camera.
package com.badlogic.gdx.graphics;

/**
 * Zoom scales unprojection; yDown is ignored, unlike libGDX, which flips y for it.
 */
public class OrthographicCamera extends Camera {
    public float zoom = 1;

    @Override
    protected float getZoom() {
        return zoom;
    }

    public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        position.set(zoom * viewportWidth / 2, zoom * viewportHeight / 2, 0);
    }

    @Override
    public void update() {
    }
}
