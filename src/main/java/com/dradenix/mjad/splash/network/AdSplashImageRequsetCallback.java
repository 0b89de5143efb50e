/*
 * Writes a splash image that arrives inside the ad response straight to splash.filePath, instead
 * of downloading it separately. onRequestSucceed reuses a non-empty existing file; otherwise it
 * writes the response's image bytes and then reports through onHandlerSuccess. A write failure is
 * only logged and followed by deleting the file, with no failure report. The other overridden
 * callbacks do nothing.
 */
package com.dradenix.mjad.splash.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 闪屏图片请求回调
 *
 */
public class AdSplashImageRequsetCallback extends AdRequestCallback<AdSplash> {
    private FileOutputStream outputStream = null;
    private AdSplash splash;

    /**
     * 图片作为响应的一部分，直接返回，而不再下载
     */
    public AdSplashImageRequsetCallback(AdSplash splash) {
        this.splash = splash;
        setNeedMainThread(false);

    }

    @Override
    public void onFailed(ERROR_CODE code, String message) {

    }

    @Override
    public void onRequestErr(ERROR_CODE error) {

    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        String filePath = splash.filePath;
        File file = new File(AdUtil.PATH_SPLASH_AD);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                MJLogger.w("AdSplashImageRequsetCallback", "File mkdirs failed");
            }
        }
        File imageFile = new File(filePath);

        // A non-empty existing file is reused. A zero-length file is rewritten, unlike in the
        // download task, which accepts any existing file.
        if (imageFile.exists() && imageFile.length() > 0) {
            onHandlerSuccess(splash);
            return;
        }
        try {
            // A response without image bytes, or with an empty buffer, reports neither success nor
            // failure.
            if (response != null && response.hasBase64Img()) {
                byte[] imageBuffer = response.getBase64Img().toByteArray();
                if (imageBuffer != null && imageBuffer.length > 0) {
                    imageFile.createNewFile();
                    outputStream = new FileOutputStream(imageFile);
                    outputStream.write(imageBuffer, 0, imageBuffer.length);
                    outputStream.flush();
                    // Success is reported right after the flush, before the stream is closed in
                    // the finally block.
                    onHandlerSuccess(splash);
                    MJLogger.i("AdSplashImageRequsetCallback", "凹凸曼下载成功");
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdSplashImageRequsetCallback", e);
            // The partly written file is removed so the non-empty check above does not accept it
            // later.
            deleteStaleFiles(AdUtil.PATH_SPLASH_AD);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    MJLogger.e("AdSplashImageRequsetCallback", e);
                    deleteStaleFiles(AdUtil.PATH_SPLASH_AD);
                }
            }


        }
    }

    /**
     * Same cleanup as the download task: deletes this ad's file, the one splash.filePath names.
     */
    private boolean deleteStaleFiles(String pathStr) {
        File fileDir = new File(pathStr);
        if (fileDir.exists() && fileDir.isDirectory()) {
            String[] stalfeFile = fileDir.list();
            for (String fileName : stalfeFile) {
                MJLogger.i("AdSplashRequestCallback", "sea delete :" + fileName);
                // A file matches when its name equals the last segment of splash.filePath; the
                // method returns after the first match.
                if (!TextUtils.isEmpty(fileName) && splash.filePath.endsWith(File.separator + fileName)) {
                    File deleteFile;
                    if (pathStr.endsWith(File.separator)) {
                        deleteFile = new File(pathStr + fileName);
                    } else {
                        deleteFile = new File(pathStr + File.separator + fileName);
                    }
                    return deleteFile.isFile() && deleteFile.delete();
                }
            }
            // Returns false when the directory holds no matching file, and true when the directory
            // does not exist.
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(AdSplash ad, String message) {

    }
}
