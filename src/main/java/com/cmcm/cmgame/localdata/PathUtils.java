package com.cmcm.cmgame.localdata;

import java.io.File;

/**
 * 路径工具
 */
public class PathUtils {

    /**
     * The path with a separator at its end; "" for null.
     */
    public static String appendSeparator(String path) {
        if (path == null) {
            return "";
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
