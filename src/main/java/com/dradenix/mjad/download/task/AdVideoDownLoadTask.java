/*
 * Downloads an ad's video on an IO thread into a file named by its MD5 under the video directory,
 * and reports the outcome through the download state. startDownload runs the task only while the
 * state is WAIT. doInBackground checks the ad data, takes a lock shared by every task with the
 * same MD5 through a static map, and then either reuses an existing file or fetches the URL and
 * checks the written file against the MD5. Each run ends by setting SUCCESS or ONFAILED, which
 * posts a status change to the download manager, and by releasing the lock if it is held.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.RequestManagerCenter;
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

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class AdVideoDownLoadTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {
    private static String logTag = AdVideoDownLoadTask.class.getSimpleName();

    private MojiAdData adData;

    /**
     * Starts as WAIT; setDownloadState moves it to SUCCESS or ONFAILED at the end of
     * doInBackground, after which startDownload no longer executes the task.
     */
    private IAdPreloadCallback.AdDownLoadState downloadState = IAdPreloadCallback.AdDownLoadState.WAIT;

    /**
     * Guards the check-then-insert on urlLocks so that concurrent tasks agree on one lock per MD5.
     */
    private static final Object syncLock = new Object();

    /**
     * 每个md5一个 <md5, lock>
     */
    private static ConcurrentHashMap<String, ReentrantLock> urlLocks = new ConcurrentHashMap<>();

    /**
     * adData may be null; doInBackground checks it before use and fails the task instead of
     * throwing.
     */
    public AdVideoDownLoadTask(MojiAdData adData) {
        super(ThreadPriority.NORMAL);
        this.adData = adData;
    }

    @Override
    public IAdPreloadCallback.AdDownLoadState getDownloadState() {
        return downloadState;
    }

    @Override
    public String getDownloadURL() {
        // Returns the video URL only when the data, its video info and a non-empty URL are all
        // present, otherwise null.
        if (null != adData && null != adData.videoInfo && !TextUtils.isEmpty(adData.videoInfo.imageUrl)) {
            return adData.videoInfo.imageUrl;
        }
        return null;
    }

    @Override
    public synchronized void setDownloadState(IAdPreloadCallback.AdDownLoadState newDownloadState) {
        this.downloadState = newDownloadState;
        AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
    }

    @Override
    public void startDownload() {
        if (getDownloadState() == IAdPreloadCallback.AdDownLoadState.WAIT) {
            execute(ThreadType.IO_THREAD);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The MD5 both names the file and keys the lock, so without it or without a URL the task
        // fails at once without locking anything.
        if (null == adData || null == adData.videoInfo || TextUtils.isEmpty(adData.videoInfo.imageUrl)
            || TextUtils.isEmpty(adData.videoMd5)) {
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            return null;
        }


        boolean loadSuccess = false;
        // For an MD5 of "abc" the target is PATH_VIDEO_AD + "abc.mp4", so tasks for the same video
        // always write to the same path.
        File videoFile = new File(AdUtil.PATH_VIDEO_AD + adData.videoMd5 + ".mp4");
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream outStream = null;
        ReentrantLock reentrantLock = null;
        //同一个md5共用一个lock，保证同一个文件不会被同时下载
        synchronized (syncLock) {
            // Check and insert run under syncLock so two tasks for the same MD5 cannot each create
            // their own lock and download at once.
            if (urlLocks.containsKey(adData.videoMd5) && urlLocks.get(adData.videoMd5) != null) {
                reentrantLock = urlLocks.get(adData.videoMd5);
            } else {
                reentrantLock = new ReentrantLock();
                urlLocks.put(adData.videoMd5, reentrantLock);
            }
        }
        try {
            MJLogger.d(logTag, "下载链接 ->" + adData.videoInfo.imageUrl);

            if (null != adData && null != adData.videoInfo && !TextUtils.isEmpty(adData.videoInfo.imageUrl)) {
                // A second task for the same MD5 blocks here until the first releases the lock,
                // then finds the file already present and returns early; an interrupt throws into
                // the catch with the lock not held, so no file is deleted.
                reentrantLock.lockInterruptibly();
                //判断是否存在目录
                File parentCacheDir = new File(AdUtil.PATH_VIDEO_AD);
                // A failed mkdirs is only logged; file creation below then fails and the exception
                // path marks the task ONFAILED.
                if (!parentCacheDir.exists() && !parentCacheDir.mkdirs()) {
                    MJLogger.w(logTag, "File mkdirs failed");
                }
                //如果本地已经存在该文件，则无需下载
                if (videoFile != null && videoFile.exists()) {
                    MJLogger.v(logTag, adData.videoFilePath + "  文件已经存在，校验一致。无需下载.");
                    adData.videoFilePath = videoFile.getPath();
                    loadSuccess = true;
                    // Returning inside the try still runs the finally block, which sets SUCCESS
                    // and releases the lock.
                    return null;
                }

                URL url = new URL(adData.videoInfo.imageUrl);
                OkHttpClient client = RequestManagerCenter.getInstance().getClient();
                OkUrlFactory urlFactory = new OkUrlFactory(client);
                // The connection is opened through OkUrlFactory so that it uses the client shared
                // by RequestManagerCenter.
                conn = urlFactory.open(url);
                //进行读取
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Any status other than 200 leaves the stream null, so nothing is written and
                // loadSuccess stays false, giving ONFAILED.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    MJLogger.d(logTag, "HttpURLConnection.HTTP_OK");
                    is = conn.getInputStream();
                }
                if (is != null) {
                    if (!videoFile.exists() && !videoFile.createNewFile()) {
                        MJLogger.w(logTag, videoFile.getPath() + " File create failed");
                    }
                    outStream = new FileOutputStream(videoFile);
                    // Copies in 512-byte chunks until read returns -1 at end of stream.
                    byte[] buf = new byte[512];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        outStream.write(buf, 0, len);
                    }
                    outStream.flush();
                    MJLogger.i(logTag, videoFile.getPath() + " video下载成功");
                    // The flushed file is checked by AdFileUtil.checkFilePassword against the MD5;
                    // on a mismatch it is deleted and loadSuccess stays false.
                    if (!AdFileUtil.checkFilePassword(videoFile, adData.videoMd5)) {
                        MJLogger.i(logTag, videoFile.getPath() + " video下载成功" + "  但校验失败");
                        AdFileUtil.deleteFile(videoFile);
                    } else {
                        MJLogger.i(logTag, videoFile.getPath() + " video下载成功" + "   校验成功");
                        adData.videoFilePath = videoFile.getPath();
                        loadSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception after the lock is taken deletes the partial file.
            if (reentrantLock.isHeldByCurrentThread() && videoFile.exists()) {
                AdFileUtil.deleteFile(videoFile);
            }
            MJLogger.e(logTag, e);
        } finally {
            // Streams and the connection are closed here on every path, including the early return
            // and exceptions.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    AdFileUtil.deleteFile(videoFile);
                    MJLogger.e(logTag, e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    AdFileUtil.deleteFile(videoFile);
                    MJLogger.e(logTag, e);
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
            // Turns loadSuccess into the final state; setDownloadState already posts the change to
            // the manager.
            setDownloadState(loadSuccess ? IAdPreloadCallback.AdDownLoadState.SUCCESS : IAdPreloadCallback.AdDownLoadState.ONFAILED);
            AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
            // The lock is released only if this thread holds it, because a failure before or
            // during lockInterruptibly leaves it unheld and unlock would throw
            // IllegalMonitorStateException.
            if (reentrantLock.isHeldByCurrentThread()) {
                reentrantLock.unlock();
            }
        }
        return null;
    }
}
