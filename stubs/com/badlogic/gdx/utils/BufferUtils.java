// Stand-in for libGDX: buffer helpers (plain Java here, no native copy).
package com.badlogic.gdx.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferUtils {
    public static void copy(byte[] src, int srcOffset, Buffer dst, int numElements) {
        ByteBuffer target = (ByteBuffer) dst;
        int position = target.position();
        target.put(src, srcOffset, numElements);
        target.position(position);
    }
}
