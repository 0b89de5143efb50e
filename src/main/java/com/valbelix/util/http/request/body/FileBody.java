/*
 * Wraps the target file of a download and copies a stream into it in 8 KB chunks, truncating any
 * earlier content. try-with-resources closes the output stream, while the input stream stays open
 * for the caller to close.
 */
package com.valbelix.util.http.request.body;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载内容写入的文件
 */
public class FileBody {
    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Copies the stream into the file, replacing it.
     */
    public void write(InputStream in) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
