// Stand-in for libGDX: reads pixels from the frame buffer. There is no GL frame buffer here, so the
// pixels come back blank (all zero).
package com.badlogic.gdx.utils;

public class ScreenUtils {
    public static byte[] getFrameBufferPixels(int x, int y, int width, int height, boolean flipY) {
        return new byte[width * height * 4];
    }
}
