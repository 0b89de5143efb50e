/*
 * Compresses files to gzip beside the original and extracts ".gz" files back to the path without
 * the suffix. The file methods report failure as null or false, while the stream methods throw
 * IOException. The convenience overloads derive the target path by appending or stripping ".gz"
 * and delegate to the main file methods. gunzipFile uses gunzipStream for the byte copy and
 * gzipFile(File) uses gzipStream. Removing the source is optional for the path-based gzipFile, but
 * gzipFile(File) removes it once gzipStream returns without throwing.
 */
package com.valbelix.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Utility methods for compressing and decompressing files.
 */
public abstract class GzipFiles {

    /**
     * 默认的压缩方法，会在传入的路径添加.gz后缀
     *
     * 原文件是否删于用户选择
     * @param path 源文件路径
     * @return 压缩后的路径，路径错误则返回 null.
     */
    public static String gzipFile(String path, boolean deleteSourceFile) {
        // Example: "/data/x/a.js" becomes "/data/x/a.js.gz"; a null result from the three-argument
        // overload is passed straight back to the caller.
        String gzipPath = path + ".gz";
        return gzipFile(path, gzipPath, deleteSourceFile);
    }

    /**
     * 默认的解压缩方法，解压后路径去掉.gz后缀，会删除原压缩文件
     * true 表示解压成功
     */
    public static boolean gunzipFile(File gzipFile) {
        // Passes true, so the archive is removed after a successful extraction as well as after a
        // failed one.
        return gunzipFile(gzipFile, true);
    }

    /**
     * 压缩文件
     *
     * @param path      源文件路径
     * @param gzipPath  压缩后路径
     * @param deleteSourceFile  原文件是否删于用 户选择
     * @return 压缩后的路径，路径错误则返回 null.
     */
    public static String gzipFile(String path, String gzipPath, boolean deleteSourceFile) {
        File file = new File(path);
        // A missing source returns null before any output stream is opened, so no output file is
        // created for it.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        GZIPOutputStream gzipOs = null;
        try {
            fis = new FileInputStream(file);
            gzipOs = new GZIPOutputStream(new FileOutputStream(gzipPath));

            // 10K buff
            byte[] buff = new byte[10 * 1024];
            // Full 10 KB chunks are copied only while more than one buffer's worth is reported
            // available; the smaller tail is handled after the loop.
            while(fis.available() > buff.length && fis.read(buff) > 0) {
                //将数据压入gzip流中
                gzipOs.write(buff);
            }

            // 只写入剩余的有效字节
            int remains = fis.available();
            fis.read(buff, 0, remains);
            gzipOs.write(buff, 0, remains);

            //将剩余的数据也压入gzip流中
            gzipOs.finish();

            // The source is removed only after finish has returned, so an exception during
            // compression leaves the original in place.
            if (deleteSourceFile) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Every failure, including one while opening the output path, becomes a null return
            // instead of an exception reaching the caller.
            e.printStackTrace();
            return null;
        } finally {
            // Streams close on both success and failure. On success the gzip trailer has already
            // been written by finish.
            ConfigUtil.closeQuietly(fis, gzipOs);
        }

        return gzipPath;
    }

    /**
     * 文件解压
     *
     * @param gzipFile  需要解压的文件路径
     * @param deleteGzip 是否删除源包，false 时仅在解压失败情况下删除源包
     * @return true 表示解压成功
     */
    public static boolean gunzipFile(File gzipFile, boolean deleteGzip) {
        // Paths without the suffix are rejected without opening or deleting anything, because the
        // output name is derived by stripping ".gz".
        if (!gzipFile.getPath().endsWith(".gz")) {
            return false;
        }
        // Starts true and is cleared only in the catch, so an exception from opening,
        // decompressing or flushing counts as a failure.
        boolean gunzipSucced = true;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(gzipFile);
            // 去掉后缀
            fos = new FileOutputStream(gzipFile.getPath().substring(0, gzipFile.getPath().length() - ".gz".length()));
            gunzipStream(fis, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            gunzipSucced = false;
        } finally{
            ConfigUtil.closeQuietly(fis, fos);
        }

        // Once decompression has been attempted, the compressed file is deleted on failure whatever deleteGzip says.
        if (!gunzipSucced || deleteGzip) {
            gzipFile.delete();
        }
        return gunzipSucced;
    }

    /**
     * Reads the input to its end in 1 KB chunks; finish writes the gzip trailer before the flush,
     * and the input stream is left for the caller to close.
     */
    public static void gzipStream(InputStream is, OutputStream os) throws IOException {
        GZIPOutputStream gzipOs = new GZIPOutputStream(os);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer, 0, buffer.length)) != -1) {
            //写入压缩流
            gzipOs.write(buffer, 0, length);
        }
        gzipOs.finish();
        gzipOs.flush();
        ConfigUtil.closeQuietly(gzipOs);
    }

    /**
     * Writes to the file's path plus ".gz" and deletes the original only after gzipStream returns
     * without throwing.
     */
    public static void gzipFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        OutputStream os = new FileOutputStream(file.getPath() + ".gz");
        gzipStream(is, os);
        os.flush();
        ConfigUtil.closeQuietly(is, os);
        file.delete();
    }

    public static void gzipFile(String path) throws IOException {
        File file = new File(path);
        gzipFile(file);
    }

    /**
     * Copies until the GZIPInputStream reports end of stream; the output is not closed here, so
     * gunzipFile flushes and closes it itself.
     */
    public static void gunzipStream(InputStream is, OutputStream os) throws IOException {
        GZIPInputStream gzipIs = new GZIPInputStream(is);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = gzipIs.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, length);
        }
        ConfigUtil.closeQuietly(gzipIs);
    }
}
