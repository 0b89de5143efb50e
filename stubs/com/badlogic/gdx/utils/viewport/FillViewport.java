// Stand-in for libGDX (see com.badlogic.gdx.Gdx): scales the world, keeping its aspect ratio, until it fills the screen.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;

public class FillViewport extends Viewport {
    public FillViewport(float worldWidth, float worldHeight, Camera camera) {
        super(worldWidth, worldHeight, camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        float scale = Math.max(screenWidth / worldWidth, screenHeight / worldHeight);
        this.screenWidth = Math.round(worldWidth * scale);
        this.screenHeight = Math.round(worldHeight * scale);
        screenX = (screenWidth - this.screenWidth) / 2;
        screenY = (screenHeight - this.screenHeight) / 2;
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        if (centerCamera) {
            camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        }
        // Sets no GL viewport; libGDX's update also applies the screen bounds with glViewport.
        camera.update();
    }
}
