package com.valbelix.util.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 缓存文件读写
 */
public class CacheFileUtil {

    private CacheFileUtil() {
    }

    /**
     * Writes the text (UTF-8) to the file, creating its directories.
     *
     * @return false if it could not be written
     */
    public static boolean write(String content, String path, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
