/*
 * Closes a Closeable, doing nothing for null and ignoring any exception close throws, runtime ones
 * included.
 */
package com.cmcm.cmgame.localdata;

import java.io.Closeable;

/**
 * 流工具
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
