// Stand-in for libGDX: the app's engine callbacks. The stand-in engine never calls them (no GL here).
package com.badlogic.gdx;

public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
