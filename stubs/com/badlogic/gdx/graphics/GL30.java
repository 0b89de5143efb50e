// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the OpenGL ES 3.0 calls.
package com.badlogic.gdx.graphics;

public interface GL30 extends GL20 {
    int GL_READ_FRAMEBUFFER = 0x8CA8;
}
