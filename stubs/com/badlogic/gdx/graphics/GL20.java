// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the OpenGL ES 2.0 calls (no GL context here: Gdx.gl stays null).
package com.badlogic.gdx.graphics;

public interface GL20 {
    int GL_COLOR_BUFFER_BIT = 0x4000;

    void glBindFramebuffer(int target, int framebuffer);

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);
}
