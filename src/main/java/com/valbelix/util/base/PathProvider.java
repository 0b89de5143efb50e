package com.valbelix.util.base;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class PathProvider {

    private PathProvider() {
    }

    /**
     * The directory the reports are cached in, ending with a separator.
     */
    public static String getBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "valbelix" + File.separator;
    }
}
