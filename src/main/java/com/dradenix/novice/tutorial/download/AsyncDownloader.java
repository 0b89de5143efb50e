/*
 * Downloads a tutorial app's APK, then renames it from its temporary name and opens an install
 * screen, reporting the start and finish to the server and to EventManager. One shared instance is
 * used: init stores the config and a status listener bound to it. download then checks storage,
 * link and network, creates a temporary ".xxx" file and hands a request to MJDownLoadManager.
 * Listener callbacks route to handleDownloadResult. init must run before download, which reads
 * config.
 */
package com.dradenix.novice.tutorial.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadRequest;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadedRequest;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

/**
 * Description: 下载管理器
 */

public class AsyncDownloader {
    private DownloaderConfig config;
    /**
     * Final APK name, pkgName + appId + ".bind.apk", for example "com.x7.bind.apk". The file is
     * written under that name plus ".xxx" until the download completes.
     */
    private String apkFileName;
    private MJDownloadStatusListener downloadListener;
    private UserGuidePrefence guidePrefence = new UserGuidePrefence();

    /**
     * Joins the six parts with slashes: "com.x", "7", "Demo", "com.x7.bind.apk", "3", "5" gives
     * "com.x/7/Demo/com.x7.bind.apk/3/5". download passes the channel id as the last part, and a
     * null part appears as "null".
     */
    private String buildDownloadKey(String packageName, String appId, String appName, String
            apkFileName, String versionCode, String buildNo) {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName).append("/");
        sb.append(appId).append("/");
        sb.append(appName).append("/");
        sb.append(apkFileName).append("/");
        sb.append(versionCode).append("/");
        sb.append(buildNo);
        return sb.toString();
    }

    /**
     * Reads the fields config and apkFileName, so the listener goes through the overload below,
     * which first sets them to the finished download's values.
     */
    private void handleDownloadResult(boolean success) {
        if (success) {
            File apkFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE, apkFileName +
                    ".xxx");
            if (null != apkFileName) {
                // Drops the ".xxx" suffix so the file carries the final name that the install step
                // below is given. A failed rename is only logged, and the install is still
                // attempted.
                if (!apkFile.renameTo(new File(CommonData.PATH_SD_DOWNLOAD_FILE, apkFileName))) {
                    MJLogger.w(AsyncDownloader.class.getSimpleName(), "File rename failed");
                } else if (apkFile.exists() && !apkFile.delete()) {
                    MJLogger.w(AsyncDownloader.class.getSimpleName(), "File delete failed");
                }
            }
            // Errors from building or launching the install activity are logged, not thrown, so
            // the finish statistics below are still sent.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileTool.processIntentToInstall(intent, apkFileName);
                AppDelegate.getAppContext().startActivity(intent);
            } catch (Exception e) {
                MJLogger.e(AsyncDownloader.class.getSimpleName(), "", e);
            }
            //统计：下载完成时，通知一下服务器.
            new StasticTutorialAppDownloadedRequest(config.appId, config.channelId,
                    MJAreaManager
                            .getCurrentAreaRealIdLocationFirst()).execute(null);
            EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_DOWNLOADED, config.appId);
        } else {
            // Failure or cancel resets the download key that download saved; success leaves it
            // set.
            guidePrefence.setDownloadTutorialApp("");
        }
    }

    /**
     * Runs the result handling with the listener's own config and the file name derived from it,
     * then restores the previous fields in finally. As a result, a completion that arrives after
     * init was called with another config still renames and reports the right app.
     */
    private void handleDownloadResult(DownloaderConfig cfg, boolean success) {
        DownloaderConfig currentConfig = config;
        String currentFileName = apkFileName;
        config = cfg;
        apkFileName = cfg.pkgName + cfg.appId + ".bind.apk";
        try {
            handleDownloadResult(success);
        } finally {
            config = currentConfig;
            apkFileName = currentFileName;
        }
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely the first time
     * this class is used.
     */
    public static class AsyncDownloaderHolder {
        public static final AsyncDownloader asyncDownloader = new AsyncDownloader();
    }

    public static AsyncDownloader getInstance() {
        return AsyncDownloaderHolder.asyncDownloader;
    }

    @SuppressLint("NewApi")
    public void download() {
        // Each early return happens before any statistics or file work, so nothing is recorded
        // when the storage, link or network check fails.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Only non-empty links ending in ".apk" proceed; a link with a query string after ".apk"
        // is rejected.
        if (!Utils.isEmptyWithCheckNull(config.linkUrl) && config.linkUrl
                .endsWith(".apk")) {
            apkFileName = config.pkgName + config.appId + ".bind.apk";
        } else {
            return;
        }
        if (!DeviceTool.isConnected()) {
            return;
        }

        //统计：下载开始时，通知一下服务器.
        new StasticTutorialAppDownloadRequest(config.appId, config.channelId,
                MJAreaManager
                        .getCurrentAreaRealIdLocationFirst()).execute(null);
        EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_CLICK, config.appId);

        File file = new File(CommonData.PATH_SD_DOWNLOAD_FILE);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                MJLogger.w(AsyncDownloader.class.getSimpleName(),
                        "File mkdirs failed" + file.getAbsolutePath());
            }
        }

        File apkFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE, apkFileName +
                ".xxx");
        if (!apkFile.exists()) {
            try {
                if (!apkFile.createNewFile()) {
                    MJLogger.w(AsyncDownloader.class.getSimpleName(), "File create failed");
                }
            } catch (IOException e) {
                MJLogger.e(AsyncDownloader.class.getSimpleName(), e);
            }
        }
        MJDownloadRequest request = new MJDownloadRequest(config.linkUrl, apkFile
                .getAbsolutePath(), true, config
                .name, config.iconUrl);
        request.addListener(this.downloadListener);
        // The key is stored before startDownload, so it is already set while the download runs.
        String downloadId = buildDownloadKey(config.pkgName, config.appId, config.name, apkFileName,
                String.valueOf(config.versionCode), String.valueOf(config.channelId));
        guidePrefence.setDownloadTutorialApp(downloadId);
        MJDownLoadManager.getInstance().startDownload(request);
    }

    /**
     * Replaces the config and builds a new listener that captures this config, so callbacks for
     * this request use it even after a later init. Returns the singleton, which allows
     * init(cfg).download().
     */
    public AsyncDownloader init(final DownloaderConfig config) {
        this.config = config;
        downloadListener = (new MJDownloadStatusListener() {
            @Override
            public void onDownloadCancel(MJDownloadRequest request) {
                handleDownloadResult(config, false);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest request) {
                AsyncDownloader.this.handleDownloadResult(config, true);
            }

            @Override
            public void onDownloadEvent(String from) {
            }

            @Override
            public void onDownloadFailed(MJDownloadRequest request, int code, String msg) {
                handleDownloadResult(config, false);
            }

            @Override
            public void onProgress(MJDownloadRequest request, long downloadSize, long
                    totalSize, int
                                           percent) {
            }
        });
        return AsyncDownloaderHolder.asyncDownloader;
    }

    private AsyncDownloader() {
    }

}
