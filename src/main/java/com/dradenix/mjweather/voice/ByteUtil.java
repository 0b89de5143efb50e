package com.dradenix.mjweather.voice;

import java.util.List;

/**
 * Byte array helpers of the voice player.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Joins the arrays in order; null entries are skipped.
     */
    public static byte[] concat(List<byte[]> parts) {
        if (parts == null || parts.isEmpty()) {
            return new byte[0];
        }
        int length = 0;
        for (byte[] part : parts) {
            if (part != null) {
                length += part.length;
            }
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, result, offset, part.length);
                offset += part.length;
            }
        }
        return result;
    }
}
