/*
 * Turns a GIF URL into a GifDrawable, first looking in a file cache and otherwise downloading the
 * file. On a cache hit the local file is decoded directly. On a miss it makes an OkHttp-backed GET
 * request and streams the body into a ".tmp" file. The temporary file is then renamed onto the
 * cache name, so only a complete download appears under that name. Every failure path logs the
 * error and returns null.
 */
package com.dradenix.mjad.base.view.gifview;

import android.text.TextUtils;

import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkUrlFactory;

import pl.droidsonroids.gif.GifDrawable;

public class LoadGifDrawable {
    private String cacheDir = AdUtil.IMG_CACHE_UGC;
    private static final String TAG = "LoadGifDrawable";

    public LoadGifDrawable() {
    }

    /**
     * Blocks on network and disk, so it must run off the main thread, as LoadGifTask does. An
     * empty or null URL returns null before any file or network work.
     */
    public GifDrawable getGifDrawable(String mUrl, long keyPrefix) {
        URL url = null;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;

        try {
            MJLogger.d(TAG, "mUrl = " + mUrl);
            if (TextUtils.isEmpty(mUrl)) {
                return null;
            }
            // The cache key is the prefix followed by the URL's last path segment. For example,
            // prefix 12 and ".../a.gif" give "12a.gif", so different prefixes keep same-named
            // files apart.
            String fileName = keyPrefix + new File(mUrl).getName();
            File dir = new File(cacheDir);//创建文件夹
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    MJLogger.w(TAG, "File mkdirs failed");
                }
            }
            // Joined by plain concatenation, with no separator added between the directory and the
            // file name.
            String filePath = cacheDir + fileName;
            final File autoGifFile = new File(filePath);
            if (autoGifFile.exists()) {
                //存在则读文件
                try {
                    return new GifDrawable(filePath);
                } catch (UnsatisfiedLinkError error) {
                    MJLogger.e(TAG, error);
                    return null;
                }
            }
            url = new URL(mUrl);
            connection = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);
            // Only a connect timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // Any status other than 200 gives null without touching the cache.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                MJLogger.d(TAG, "HttpURLConnection.HTTP_OK");
                is = connection.getInputStream();
            } else {
                return null;
            }
            if (is == null) {
                return null;
            }
            // Download into a temporary file so that only a complete file appears under the cache key.
            final File tmpFile = new File(filePath + ".tmp");
            if (!tmpFile.exists()) {
                if (!tmpFile.createNewFile()) {
                    MJLogger.w(TAG, "File create failed");
                }
            }
            fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[512];
            int len = 0;
            // Copies in 512-byte chunks until read reports end of stream (-1).
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // Closed before the rename so all bytes are on disk; the second close in finally does
            // no harm.
            fos.close();
            // If the rename fails, the partial ".tmp" file is removed so a later call starts
            // clean.
            if (!tmpFile.renameTo(autoGifFile)) {
                MJLogger.w(TAG, "File rename failed");
                tmpFile.delete();
                return null;
            }
            MJLogger.i(TAG, "sea LoadGifDrawable下载成功");
            try {
                return new GifDrawable(filePath);
            } catch (UnsatisfiedLinkError error) {
                MJLogger.e(TAG, error);
                return null;
            }

        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }

            if (connection != null) {
                connection.disconnect();
            }
        }


    }


}
