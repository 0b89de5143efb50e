/*
 * Downloads a dynamic background ad zip on an IO thread, checks it with
 * AdFileUtil.checkFilePassword, unzips it into a per-ad directory and records the version with
 * updateDynamicDB. Tasks for the same URL are serialized by a shared ReentrantLock kept per URL,
 * and also by a .lock file in the target directory. startDownload runs the task only while its
 * state is WAIT. The finally block always reports to the callback, sets SUCCESS or ONFAILED (which
 * posts the change to AdMultiDownloadManager) and then releases both locks. Any exception deletes
 * the zip and the whole ad directory.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkUrlFactory;

/**
 * 动态背景广告下载任务
 * 按下载链接加锁，同一链接不会被多个线程同时下载
 */

public class AdBgDownLoadTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {
    private static final String NAME = "AdBgDownLoadTask";
    /**
     * Makes the check-then-insert on sFileLocks atomic, so two tasks starting the same URL at once
     * end up sharing one lock object.
     */
    private static final Object sLock = new Object();
    private IAdPreloadCallback preloadCallback;
    private String downloadUrl;
    private String localDir;
    private String zipName;
    /**
     * doInBackground always ends by moving this from WAIT to SUCCESS or ONFAILED, so a finished
     * task will not run again through startDownload.
     */
    protected IAdPreloadCallback.AdDownLoadState mDownLoadState = IAdPreloadCallback.AdDownLoadState.WAIT;
    private long version;
    private String adId;
    /**
     * Holds one lock per distinct download URL, and later tasks for that URL reuse it.
     */
    private static ConcurrentHashMap<String, ReentrantLock> sFileLocks = new ConcurrentHashMap<>();

    public AdBgDownLoadTask(String adId, String zipName,
                            String reqUrl, long version) {
        super(ThreadPriority.NORMAL);
        downloadUrl = reqUrl;
        this.zipName = zipName;
        this.version = version;
        // Appending "" turns a null id into the text "null" instead of throwing; an id of "42"
        // gives PATH_DYNAMIC_BG_AD + "42" as the directory.
        this.adId = adId + "";
        this.localDir = AdUtil.PATH_DYNAMIC_BG_AD + this.adId;
    }

    @Override
    public IAdPreloadCallback.AdDownLoadState getDownloadState() {
        return this.mDownLoadState;
    }

    @Override
    public String getDownloadURL() {
        return this.downloadUrl;
    }

    @Override
    public void setDownloadState(IAdPreloadCallback.AdDownLoadState adDownLoadState) {
        this.mDownLoadState = adDownLoadState;
        // Each state change is also published to the shared download manager.
        AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
    }

    public AdBgDownLoadTask setIAdPreloadCallback(IAdPreloadCallback callBack) {
        preloadCallback = callBack;
        return this;
    }

    /**
     * 仅在等待状态时开始下载
     */
    @Override
    public void startDownload() {
        IAdPreloadCallback.AdDownLoadState downloadState = getDownloadState();
        if (downloadState != IAdPreloadCallback.AdDownLoadState.WAIT) {
            return;
        }
        execute(ThreadType.IO_THREAD);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // For zipName "bg1" this is localDir/bg1.zip, and the lock file below is
        // localDir/bg1.lock.
        File zipFile = new File(localDir + "/" + zipName + ".zip");
        ReentrantLock fileLock;
        synchronized (sLock) {
            // Creates the URL's lock on first use and reuses the existing one afterwards.
            if (!sFileLocks.containsKey(downloadUrl) || sFileLocks.get(downloadUrl) == null) {
                fileLock = new ReentrantLock();
                sFileLocks.put(downloadUrl, fileLock);
            } else {
                fileLock = sFileLocks.get(downloadUrl);
            }
        }
        File tmpFile = new File(localDir + "/" + zipName + ".lock");
        FileTool.MJFileLock lockFile = null;
        boolean isSuccess = false;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try {
            // The in-process lock is taken before the file lock, and the two are released in
            // reverse order in finally. Interruption here skips to finally, which unlocks the
            // in-process lock only if it is held.
            fileLock.lockInterruptibly();
            // A lock on a file guards the target directory beyond this process's own locks; it is
            // held until finally.
            lockFile = FileTool.lockOnFile(tmpFile);
            MJLogger.d(NAME, "下载链接 ->" + downloadUrl);
            // With an empty URL no connection is made, isSuccess stays false and the task reports
            // failure.
            if (!TextUtils.isEmpty(downloadUrl)) {
                //创建文件
                File tmpLocalDir = new File(localDir);
                if (!tmpLocalDir.exists()) {
                    if (!tmpLocalDir.mkdirs()) {
                        MJLogger.w(NAME, "File mkdirs failed");
                    }
                }
                // A zip left by an earlier run is removed first, so the archive is always
                // downloaded again.
                if (zipFile.exists()) {
                    AdFileUtil.deleteFile(zipFile);
                }
                if (!zipFile.exists()) {
                    //创建连接
                    URL url = new URL(downloadUrl);
                    // Opens the connection through the shared OkHttp client via OkUrlFactory.
                    connection = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);

                } else {
                    MJLogger.v(NAME, localDir + "  文件已经存在，校验一致。无需下载.");
                }
            }
            if (connection != null) {
                // Only the connect timeout is set to 5 seconds. A response other than 200 leaves
                // the stream null, so nothing is written and the task fails.
                connection.setConnectTimeout(5 * 1000);
                connection.setRequestMethod("GET");
                int code;
                code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    MJLogger.d(NAME, "HttpURLConnection.HTTP_OK");
                    is = connection.getInputStream();
                }
            }
            if (is != null) {
                if (!zipFile.exists()) {
                    boolean createSuccess = zipFile.createNewFile();
                    if (!createSuccess) {
                        MJLogger.w(NAME, zipFile.getPath() + " File create failed");
                    }
                }
                fos = new FileOutputStream(zipFile);
                byte[] buffer = new byte[512];
                int temp;
                // Copies in 512-byte chunks until read returns -1 at end of stream.
                while ((temp = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, temp);
                }
                fos.flush();
                MJLogger.i(NAME, zipFile.getPath() + " 动态广告下载成功");
                // If the check fails, the zip is deleted and the method returns early; finally
                // still reports failure and releases the locks.
                if (!AdFileUtil.checkFilePassword(zipFile, zipName)) {
                    MJLogger.i(NAME, zipFile.getPath() + " 动态广告下载成功  但校验失败");
                    AdFileUtil.deleteFile(zipFile);
                    return null;
                }
                MJLogger.i(NAME, zipFile.getPath() + " 动态广告下载成功   校验成功");
                // 解压缩
                boolean unZipResult = AdFileUtil.unZip(zipFile.getPath(), localDir, zipName);
                File deleteDir = new File(localDir + "/" + zipName);
                if (!unZipResult) {
                    AdFileUtil.deleteFile(deleteDir);
                } else {
                    // 完成压缩后才更新数据库
                    AdFileUtil.updateDynamicDB(localDir, version);
                    isSuccess = true;
                }
                // The zip is removed whether or not extraction worked, so only the extracted
                // content is kept.
                AdFileUtil.deleteFile(zipFile);
            }
        } catch (Exception e) {
            if (zipFile.exists()) {
                AdFileUtil.deleteFile(zipFile);
            }
            // On any exception the whole ad directory is removed, including content from earlier
            // downloads.
            File dir = new File(localDir);
            if (dir.exists()) {
                AdFileUtil.deleteFile(dir);
            }
            MJLogger.e(NAME, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    AdFileUtil.deleteFile(zipFile);
                    MJLogger.e(NAME, e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    AdFileUtil.deleteFile(zipFile);
                    MJLogger.e(NAME, e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // The callback is notified before the state changes, while both locks are still held.
            if (preloadCallback != null) {
                if (isSuccess) {
                    preloadCallback.onDownloadSuccess();
                } else {
                    preloadCallback.onDownloadFailed();
                }
            }
            setDownloadState(isSuccess ? IAdPreloadCallback.AdDownLoadState.SUCCESS : IAdPreloadCallback.AdDownLoadState.ONFAILED);
            AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);

            // The file lock is released before the in-process lock, the reverse of the order they
            // were taken.
            if (lockFile != null) {
                lockFile.release();
            }
            // If lockInterruptibly was interrupted, the lock is not held, and calling unlock would
            // throw IllegalMonitorStateException.
            if (fileLock.isHeldByCurrentThread()) {
                fileLock.unlock();
            }
        }
        return null;
    }
}
