// Stand-in for libGDX: the graphics module (never created here, see Gdx).
package com.badlogic.gdx;

public interface Graphics {
    int getBackBufferWidth();

    int getBackBufferHeight();

    float getDeltaTime();

    boolean isContinuousRendering();

    void setContinuousRendering(boolean continuous);

    void requestRendering();
}
