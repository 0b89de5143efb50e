// Stand-in for libGDX (see com.badlogic.gdx.Gdx): maps the world onto a part of the screen.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public abstract class Viewport {
    protected final Camera camera;
    protected final float worldWidth;
    protected final float worldHeight;
    protected int screenX;
    protected int screenY;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * World size and camera are fixed at construction here; libGDX's Viewport has setters for
     * both.
     */
    protected Viewport(float worldWidth, float worldHeight, Camera camera) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.camera = camera;
    }

    public abstract void update(int screenWidth, int screenHeight, boolean centerCamera);

    public Vector2 unproject(Vector2 screenCoords) {
        Vector3 world = camera.unproject(new Vector3(screenCoords.x, screenCoords.y, 1), screenX, screenY,
                screenWidth, screenHeight);
        return screenCoords.set(world.x, world.y);
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
