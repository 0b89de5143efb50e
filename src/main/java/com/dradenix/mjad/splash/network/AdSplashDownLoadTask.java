/*
 * Downloads one ad's image to its local filePath on a background task and reports the result
 * through a listener. The constructor captures the URL, id and path from the AdSplash.
 * doInBackground skips the network when the file already exists and counts that as success.
 * Otherwise it sends a GET through an OkHttp-backed HttpURLConnection and streams the body to the
 * file. On any exception it deletes that file, so a partial image is not later taken as complete.
 */
package com.dradenix.mjad.splash.network;

import android.text.TextUtils;

import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkUrlFactory;

/**
 * 如果网络请求结束，我们拿到图片的地址，然后下载；
 */
public class AdSplashDownLoadTask extends MJAsyncTask<Void, Void, Integer> {
    /**
     * These are captured once at construction, so later reassignment of the splash's url or path
     * fields does not change what this task fetches or writes.
     */
    private final String imageUrl;
    private long id;
    private String filePath;
    private AdSplashDownloadListener listener;
    private AdSplash splash;

    public AdSplashDownLoadTask(AdSplash splash, AdSplashDownloadListener listener) {
        super(ThreadPriority.NORMAL);
        this.splash = splash;
        this.imageUrl = splash.imageInfo.imageUrl;
        this.id = splash.id;
        this.filePath = splash.filePath;
        this.listener = listener;
    }


    /**
     * Removes this ad's file from the splash directory after a failed write; the file is named
     * by its url (MD5Parser), so it is the one filePath names.
     */
    private boolean deleteStaleFiles(String pathStr) {
        File fileDir = new File(pathStr);
        if (fileDir.exists() && fileDir.isDirectory()) {
            // Only a file whose name equals the last segment of filePath matches. For example,
            // "/d/splash" and filePath "/d/splash/x.jpg" delete "/d/splash/x.jpg", and the method
            // returns after the first match.
            String[] stalfeFile = fileDir.list();
            if (stalfeFile != null && stalfeFile.length > 0) {
                for (String fileName : stalfeFile) {
                    MJLogger.i("AdSplashDownLoadTask", "sea delete :" + fileName);
                    if (!TextUtils.isEmpty(fileName) && filePath != null && filePath.endsWith(File.separator + fileName)) {
                        File deleteFile;
                        // This avoids a doubled separator when the directory path already ends
                        // with one.
                        if (pathStr.endsWith(File.separator)) {
                            deleteFile = new File(pathStr + fileName);
                        } else {
                            deleteFile = new File(pathStr + File.separator + fileName );
                        }
                        return deleteFile.isFile() && deleteFile.delete();
                    }
                }
                // A directory with files but no match returns false; a missing or empty directory
                // falls through to true.
                return false;
            }
        }
        return true;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        FileOutputStream os = null;
        // Starts as true so that an image file already on disk counts as success without any
        // request.
        boolean isSuccess = true;

        try {

            MJLogger.d("AdSplashDownLoadTask", "mUrl = " + imageUrl);
            // An empty URL fails without touching the disk or the network.
            if (TextUtils.isEmpty(imageUrl)) {
                isSuccess = false;
            } else {
                File file = new File(AdUtil.PATH_SPLASH_AD);
                if (!file.exists()) {
                    // A mkdirs failure is only logged; the file write below then throws, and the
                    // catch block cleans up.
                    if (!file.mkdirs()) {
                        MJLogger.w("AdSplashDownLoadTask", "File mkdirs failed");
                    }
                }

                File imageFile = new File(filePath);
                // Any existing file counts as downloaded, whatever its length.
                if (!imageFile.exists()) {
                    URL url = new URL(imageUrl);
                    connection = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);
                    // Only the connect timeout is set here.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    // Any status other than 200 fails without creating the file.
                    if (code == HttpURLConnection.HTTP_OK) {
                        MJLogger.d("AdSplashDownLoadTask", "HttpURLConnection.HTTP_OK");
                        inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            if (!imageFile.exists()) {
                                if (!imageFile.createNewFile()) {
                                    MJLogger.w("AdSplashDownLoadTask", "File create failed");
                                }
                            }
                            os = new FileOutputStream(imageFile);

                            byte[] buffer = new byte[512];
                            int readLength;
                            // read returns -1 at the end of the stream, which ends the loop; data
                            // is copied in 512-byte chunks.
                            while ((readLength = inputStream.read(buffer)) > 0) {
                                os.write(buffer, 0, readLength);
                            }
                            os.flush();
                            MJLogger.i("AdSplashDownLoadTask", "sea adsplash下载成功");
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            // Removing the partly written file keeps the exists check above from treating it as a
            // finished image on the next attempt.
            deleteStaleFiles(AdUtil.PATH_SPLASH_AD);
            MJLogger.e("AdSplashDownLoadTask", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e1) {
                    isSuccess = false;
                    // A failed close also counts as failure and deletes the file, since its
                    // contents may be incomplete.
                    deleteStaleFiles(AdUtil.PATH_SPLASH_AD);
                    MJLogger.e("AdSplashDownLoadTask", e1);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e1) {
                    isSuccess = false;
                    deleteStaleFiles(AdUtil.PATH_SPLASH_AD);
                    MJLogger.e("AdSplashDownLoadTask", e1);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The listener is called only after the streams are closed and the connection is released,
        // so on success the file is fully written.
        if (isSuccess) {
            if (listener != null) {
                listener.onSuccess(splash);
            }
            MJLogger.i("AdSplashDownLoadTask", "sea adsplash下载成功2");
        } else {
            if (listener != null) {
                listener.onFailed(splash);
            }
            MJLogger.i("AdSplashDownLoadTask", "sea adsplash下载失败2");
        }
        // The return value is always 0; the outcome is carried only by the listener call.
        return 0;
    }


}
