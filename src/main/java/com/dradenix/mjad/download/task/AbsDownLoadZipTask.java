/*
 * Downloads a zip archive for one ad on an IO thread, checks it against an expected MD5, unpacks
 * it into a per-ad directory and records the directory's expiry time in a database. Subclasses
 * supply the base directory and the database manager. startDownload runs the task only from the
 * WAIT state. doInBackground takes a static per-URL ReentrantLock to order threads in this
 * process, then a file lock on a ".lock" file to order processes. The outcome is reported through
 * the preload callback and through the download state, which is posted to AdMultiDownloadManager
 * on every change.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdDynamicExpiration;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.util.AdFileUtil;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkUrlFactory;

public abstract class AbsDownLoadZipTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {
    protected IAdPreloadCallback iAdPreloadCallback;
    protected IAdPreloadCallback.AdDownLoadState mDownLoadState;


    /**
     * Expiry time in milliseconds, passed to updateZipDB after a successful unzip; a value of zero
     * or less makes updateZipDB skip the database write.
     */
    protected long mDeadLine;
    protected String adId;
    protected String mDynamicZipUrl;
    /**
     * Holds the constructor's zipFileName. It is the expected checksum and also the base name of
     * the zip, the lock file and the unpacked folder.
     */
    protected String mFileMD5;
    /**
     * Built from setLocalDir() and adId joined with no separator, so any separator must come from
     * the subclass's directory string.
     */
    protected String mZipFilePath;

    //每个下载链接对应一把锁
    protected static final Object sMapLock = new Object();
    /**
     * Maps each download URL to one shared lock. Check-then-put is done under sMapLock so that two
     * tasks for the same URL always get the same lock. Entries are not removed by this code.
     */
    protected static ConcurrentHashMap<String, ReentrantLock> sLockMap = new ConcurrentHashMap<>();

    public AbsDownLoadZipTask(String adId, String zipFileName, String zipUrl, long deadLine) {
        super(ThreadPriority.NORMAL);
        mDownLoadState = IAdPreloadCallback.AdDownLoadState.WAIT;
        this.mDynamicZipUrl = zipUrl;
        this.mFileMD5 = zipFileName;
        this.mDeadLine = deadLine;
        // Concatenating with an empty string turns a null adId into the text "null" instead of
        // failing.
        this.adId = adId + "";
        this.mZipFilePath = setLocalDir() + this.adId;
    }

    //读取配置的保存文件路径
    protected abstract String setLocalDir();

    protected abstract AbsZipDBManager initAbsZipDBManager();

    @Override
    public IAdPreloadCallback.AdDownLoadState getDownloadState() {
        return mDownLoadState;
    }

    @Override
    public String getDownloadURL() {
        return mDynamicZipUrl;
    }

    public AbsDownLoadZipTask setAdLoadFileCallback(IAdPreloadCallback iAdPreloadCallback) {
        this.iAdPreloadCallback = iAdPreloadCallback;
        return this;
    }

    @Override
    public void setDownloadState(IAdPreloadCallback.AdDownLoadState mDownLoadState) {
        this.mDownLoadState = mDownLoadState;
        // Every state change is pushed to the manager, so observers see WAIT, SUCCESS and ONFAILED
        // transitions set through this method.
        AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
    }

    @Override
    public void startDownload() {
        // Only a task still in WAIT is executed; once doInBackground has set SUCCESS or ONFAILED,
        // later calls do nothing.
        if (getDownloadState() == IAdPreloadCallback.AdDownLoadState.WAIT) {
            execute(ThreadType.IO_THREAD, new Void[]{});
        }
    }

    /**
     * 更新动态广告数据库里面的解压文件路径
     *
     * @param zipFilePath zip文件的路径
     * @param endTime     zip文件的截止有效期（单位毫秒）
     */
    protected void updateZipDB(String zipFilePath, long endTime) {
        // An empty path or a non-positive end time leaves the database untouched.
        if (TextUtils.isEmpty(zipFilePath) || endTime <= 0) {
            return;
        }
        AbsZipDBManager absZipDBManager = initAbsZipDBManager();
        if (absZipDBManager == null) {
            return;
        }
        if (absZipDBManager != null) {
            boolean needSaveData = true;
            //从数据库里面读出所有广告数据
            List<AdDynamicExpiration> adDynamicExpirations = absZipDBManager.getDatas();
            if (adDynamicExpirations != null && adDynamicExpirations.size() >= 0) {
                // Looks for a row with the same path. The end time is only ever raised: with 1000
                // stored, a new 2000 updates it to 2000, while a new 500 leaves 1000. In both
                // cases no second row is inserted.
                for (AdDynamicExpiration adDynamicExpire : adDynamicExpirations) {
                    if (!TextUtils.isEmpty(adDynamicExpire.mZipFilePath) &&
                            adDynamicExpire.mZipFilePath.equals(zipFilePath)) {
                        //如果新本地缓存的zip文件的截止日期大于原本原来的zip文件的截止日期（表示广告还没有过期）
                        if (endTime > adDynamicExpire.mEndTime) {
                            absZipDBManager.updateData(adDynamicExpire.mZipFilePath, endTime);
                        }
                        needSaveData = false;
                        break;
                    }
                }
            }
            // A new row is saved only when no existing row has this path.
            if (needSaveData) {
                AdDynamicExpiration adDynamicExpire = new AdDynamicExpiration();
                adDynamicExpire.mZipFilePath = zipFilePath;
                adDynamicExpire.mEndTime = endTime;
                absZipDBManager.saveData(adDynamicExpire);
            }
        }
    }

    /**
     * 在doInBackground()方法中执行具体的耗时操作
     */
    @Override
    protected Void doInBackground(Void... params) {
        boolean success = false;

        // For example, a per-ad directory "/cache/42" and checksum "abc" give "/cache/42/abc.zip".
        File zipFile = new File(mZipFilePath + "/" + mFileMD5 + ".zip");

        ReentrantLock lock;
        //获取同动态广告文件对应的线程锁，加强线程同步
        synchronized (sMapLock) {
            if (sLockMap.containsKey(mDynamicZipUrl) && sLockMap.get(mDynamicZipUrl) != null) {
                lock = sLockMap.get(mDynamicZipUrl);
            } else {
                lock = new ReentrantLock();
                sLockMap.put(mDynamicZipUrl, lock);
            }
        }

        //获取同动态广告文件对应的文件锁，加强进程同步
        File file = new File(mZipFilePath + "/" + mFileMD5 + ".lock");
        InputStream in = null;
        FileOutputStream out = null;
        FileTool.MJFileLock mjFileLock = null;
        HttpURLConnection conn = null;
        try {
            // The thread lock is taken before the file lock and released after it, so threads of
            // this process wait here rather than on the file lock. An interrupt while waiting
            // jumps to the catch block.
            lock.lockInterruptibly();
            mjFileLock = FileTool.lockOnFile(file);
            // With an empty URL nothing is done, success stays false and the failure callback
            // fires.
            if (!TextUtils.isEmpty(mDynamicZipUrl)) {
                MJLogger.d("AdBgDownLoadTask", "下载链接 ->" + mDynamicZipUrl);
                //判断广告对应的文件夹存不存在，不存在就创建一个
                File dir = new File(mZipFilePath);
                if (!dir.exists()) {
                    boolean mkdirResult = dir.mkdirs();
                    if (!mkdirResult) {
                        MJLogger.w("AdBgDownLoadTask", "File mkdirs failed");
                    }
                }
                //解压后的文件夹已经存在了
                if (new File(mZipFilePath + "/" + mFileMD5).exists()) {
                    MJLogger.v("AdBgDownLoadTask", mZipFilePath + "  文件已经存在，校验一致。无需下载.");
                    success = true;
                } else {//解压后的文件夹不存在
                    //创建下载链接Url
                    URL url = new URL(mDynamicZipUrl);
                    OkUrlFactory okUrlFactory = new OkUrlFactory(RequestManagerCenter.getInstance().getClient());
                    conn = okUrlFactory.open(url);
                    // Only a connect timeout is set here; a stalled read depends on the client's
                    // own settings.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Any response other than 200 leaves success false, so failure is reported.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        MJLogger.d("AdBgDownLoadTask", "HttpURLConnection.HTTP_OK");
                        in = conn.getInputStream();
                        if (in != null) {
                            // A zip found here is left over from an earlier run and is truncated
                            // below; otherwise this creates the file. A failed create is only logged, because
                            // FileOutputStream below creates or truncates the file anyway.
                            if (!zipFile.exists()) {
                                boolean createResult = zipFile.createNewFile();
                                if (!createResult) {
                                    MJLogger.w("AdBgDownLoadTask", zipFile.getPath() + " File create failed");
                                }
                            }
                            out = new FileOutputStream(zipFile);
                            byte[] b = new byte[512];
                            int len = 0;
                            // Copies in 512-byte chunks until read returns -1 at end of stream.
                            while ((len = in.read(b)) > 0) {
                                out.write(b, 0, len);
                            }
                            out.flush();
                            MJLogger.i("AdBgDownLoadTask", zipFile.getPath() + " 动态广告下载成功");
                            //校验MD5
                            boolean isMatch = AdFileUtil.checkFilePassword(zipFile, mFileMD5);
                            if (isMatch) {
                                MJLogger.i("AdBgDownLoadTask", zipFile.getPath() + " 动态广告下载成功   校验成功");
                                boolean unZip = AdFileUtil.unZip(zipFile.getPath(), mZipFilePath, mFileMD5);
                                // This is the same folder the existence check above tests, so
                                // after a successful unzip a later run skips the download.
                                File unZipFile = new File(mZipFilePath + "/" + mFileMD5);
                                if (!unZip) {
                                    MJLogger.i("AdBgDownLoadTask", " 动态广告下载成功 解压失败  " + zipFile.getPath().toString());
                                    success = false;
                                    //解压失败删除解压出来的文件
                                    AdFileUtil.deleteFile(unZipFile);
                                } else {
                                    // The per-ad directory, not the unpacked folder, is recorded
                                    // with mDeadLine as its expiry.
                                    updateZipDB(mZipFilePath, mDeadLine);
                                    success = true;
                                }
                                //删除zip文件
                                AdFileUtil.deleteFile(zipFile);
                            } else {
                                MJLogger.i("AdBgDownLoadTask", " 动态广告下载成功  但校验失败  " + zipFile.getPath().toString());
                                AdFileUtil.deleteFile(zipFile);
                                success = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the zip and the whole per-ad directory are deleted, including
            // content unpacked by earlier runs.
            if (zipFile.exists()) {
                AdFileUtil.deleteFile(zipFile);
            }
            File saveFile = new File(mZipFilePath);
            if (saveFile.exists()) {
                AdFileUtil.deleteFile(new File(mZipFilePath));
            }
            MJLogger.e("AdBgDownLoadTask", e);
            success = false;
        } finally {
            try {
                // A failure while closing deletes the zip but does not change success, which has
                // already been decided.
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                AdFileUtil.deleteFile(zipFile);
                MJLogger.e("AdBgDownLoadTask", e);
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                AdFileUtil.deleteFile(zipFile);
                MJLogger.e("AdBgDownLoadTask", e);
            }
            if (conn != null) {
                conn.disconnect();
            }

            //根据下载结果执行成功或失败回调
            if (iAdPreloadCallback != null) {
                if (success) {
                    iAdPreloadCallback.onDownloadSuccess();
                } else {
                    iAdPreloadCallback.onDownloadFailed();
                }
            }

            setDownloadState(success ? IAdPreloadCallback.AdDownLoadState.SUCCESS : IAdPreloadCallback.AdDownLoadState.ONFAILED);
            AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(AbsDownLoadZipTask.this);
            // The file lock is released before the thread lock, the reverse of the order in which
            // they were taken.
            if (mjFileLock != null) {
                mjFileLock.release();
            }
            // If lockInterruptibly was interrupted, the lock is not held and is not unlocked.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        // The result is delivered only through the callback and the download state.
        return null;
    }
}
