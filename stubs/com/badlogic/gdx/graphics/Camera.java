// Stand-in for libGDX (see com.badlogic.gdx.Gdx): a camera. Only the orthographic mapping between screen and world is kept here
// (position, viewport size, zoom); the matrices are not computed (nothing renders).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();
    public float viewportWidth;
    public float viewportHeight;

    public abstract void update();

    protected float getZoom() {
        return 1;
    }

    /** Screen coordinates (y down, in the given part of the back buffer) to world coordinates. */
    public Vector3 unproject(Vector3 screen, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        float x = screen.x - viewportX;
        float y = Gdx.graphics.getBackBufferHeight() - screen.y - 1 - viewportY;
        screen.x = position.x + (2 * x / viewportWidth - 1) * this.viewportWidth / 2 * getZoom();
        screen.y = position.y + (2 * y / viewportHeight - 1) * this.viewportHeight / 2 * getZoom();
        return screen;
    }

    public Vector3 unproject(Vector3 screen) {
        return unproject(screen, 0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }
}
