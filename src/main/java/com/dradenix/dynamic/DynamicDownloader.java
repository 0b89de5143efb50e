/*
 * Fetches, verifies and installs one resource type on its own thread. run first returns early if a
 * valid copy is already installed, then waits out another download of the same type and enforces a
 * per-process attempt limit. Under an in-process monitor and a file lock, it takes the archive
 * from a shared-storage cache or the network, checks its MD5 against the address, and unzips it.
 * It then checks the unpacked checksum, copies the result to the install path, and revalidates it
 * before notifying the listener. Busy flags and attempt counts live in DynamicResultKeeper and are
 * shared with every other downloader in the process.
 */
package com.dradenix.dynamic;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;

class DynamicDownloader extends Thread {

    /**
     * Held softly so a queued download does not keep the context alive; if it has been cleared
     * when run starts, the thread exits without doing anything.
     */
    private SoftReference<Context> contextRef;

    private final DynamicLoadType type;
    /**
     * Called at most once per run, on this worker thread, when the type becomes ready; it is set
     * to null when the locked section ends.
     */
    private DynamicLoadListener listener;

    DynamicDownloader(Context context, DynamicLoadType type, DynamicLoadListener listener) {
        super("DynamicDownloader");
        contextRef = new SoftReference<>(context);
        this.type = type;
        this.listener = listener;
    }

    /**
     * Returns the value only when the query is exactly one md5 pair with a 32-character value.
     * Splitting on "=" means "md5=<value>&x=1" gives three parts and returns "". A malformed
     * address is logged and also returns "", which the later checks treat as unusable.
     */
    private String extractMd5FromUrl(String url) {

        try {
            URL url1 = new URL(url);

            String query = url1.getQuery();
            if (query != null) {
                String[] params = query.split("=");
                if (params.length == 2 && params[0].equalsIgnoreCase("md5") && params[1].length() == 32) {
                    return params[1];
                }
            }

        } catch (Exception e) {
            MJLogger.e("DynamicDownloader", e);
        }
        return "";
    }

    @Override
    public void run() {
        super.run();
        // ERROR has no slot in DynamicResultKeeper's arrays, so it must be rejected before any
        // ordinal lookup.
        if (type == null || type == DynamicLoadType.ERROR) {
            MJLogger.i("DynamicDownloader", "mType:" + type + " parameter not valid, exiting...");
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            MJLogger.i("DynamicDownloader", "context null, exiting...");
            return;
        }
        CPUArch cpuArch = DynamicLoadManager.getCPUArch();

        // This check also records the ready flag, so an already installed, valid copy only
        // triggers the listener.
        if (DynamicLoadManager.isLocalFileValid(context, type, cpuArch)) {
            if (null != listener) {
                listener.onTypeReady(type);
            }
            MJLogger.i("DynamicDownloader", "mType:" + type + ", cpu:" + cpuArch + " is valid, exiting...");
            return;
        }

        // Polls once per second for up to 50 seconds while another downloader of this type is
        // busy; blockCount++ ends the loop after the 50th sleep.
        int blockCount = 0;
        while (DynamicResultKeeper.downloadingStates[type.ordinal()].get() && blockCount++ < 50) {
            SystemClock.sleep(1000);
        }

        // If the type is still busy after the wait, this thread leaves the work to the running
        // download rather than competing for the same files.
        if (DynamicResultKeeper.downloadingStates[type.ordinal()].get()) {
            MJLogger.i("DynamicDownloader", "after waiting for long time still in download state, may be something wrong exiting...");
            return;
        }

        // Every attempt that gets this far is counted, successful or not, and the count is never
        // lowered here. From the sixth attempt for a type onward, the process gives up.
        if (DynamicResultKeeper.downloadCounts[type.ordinal()].incrementAndGet() > 5) {
            MJLogger.i("DynamicDownloader", "download time:" + DynamicResultKeeper.downloadCounts[type.ordinal()].get() + " over max download times 5, exiting...");
            return;
        }

        String downloadUrl = DynamicConstrains.getDownloadUrl(type, cpuArch);
        if (TextUtils.isEmpty(downloadUrl) || "UNKNOWN".equalsIgnoreCase(downloadUrl)) {
            MJLogger.i("DynamicDownloader", "download url:" + downloadUrl + " not valid, exiting...");
            return;
        }

        String localPath = DynamicConstrains.getLocalPath(context, type, cpuArch);
        if (TextUtils.isEmpty(localPath) || "UNKNOWN".equalsIgnoreCase(localPath)) {
            MJLogger.i("DynamicDownloader", "targetPath :" + localPath + " not valid, exiting...");
            return;
        }
        boolean isUnzipSuccess;

        // 加跨进程同步锁
        synchronized (type) {
            // The enum constant serves as a monitor for threads of this process, and the lock file
            // in the cache directory covers other processes. Both are per type, so different types
            // can proceed in parallel.
            File lockFile = new File(context.getCacheDir(), type.name() + ".lock");
            FileTool.MJFileLock mjFileLock = FileTool.lockOnFile(lockFile);
            // Set only once the locks are held; other downloaders of this type poll this flag
            // before reaching the lock.
            DynamicResultKeeper.downloadingStates[type.ordinal()].set(true);
            try {
                MJLogger.i("DynamicDownloader", "start processing type:" + type + ", cpu:" + cpuArch);
                String expectedMd5 = extractMd5FromUrl(downloadUrl);
                boolean downloadSuccess = false;
                // The archive is stored under its expected MD5 as file name, and the same name
                // keys the shared-storage copy below.
                File destFile = new File(context.getCacheDir(), expectedMd5);
                boolean needDownload = true;

                File sdcardCache = new File(FilePathUtil.getDirDownload() + expectedMd5);
                try {
                    // The shared-storage copy is reused only when its own MD5 matches the expected
                    // one. If copying it into the cache fails or throws, needDownload stays true
                    // and the network is used.
                    if (sdcardCache.exists() && expectedMd5.equalsIgnoreCase(MD5Util.encryptToMD5(sdcardCache))
                            && !TextUtils.isEmpty(expectedMd5)) {
                        needDownload = !FileTool.copyFile(sdcardCache.getAbsolutePath(), destFile.getAbsolutePath());
                        MJLogger.i("DynamicDownloader", "sdcard cache exist and md5 same try to use sdcard cache");
                    }
                } catch (Exception e) {
                    MJLogger.i("DynamicDownloader", "get sdcard cache failed try download directly");
                }
                MJLogger.i("DynamicDownloader", "needDownload:" + needDownload);
                if (needDownload) {
                    MJDownloadRequest downloadRequest = new MJDownloadRequest(downloadUrl, destFile.getAbsolutePath());

                    try {
                        downloadSuccess = MJDownLoadManager.getInstance().startDownloadSync(downloadRequest);
                    } catch (Exception e) {
                        MJLogger.e("DynamicDownloader", e);
                    }
                    // A fresh download is also saved to shared storage so a later attempt can skip
                    // the network; a failure to save is only logged.
                    if (downloadSuccess) {
                        try {
                            boolean success = FileTool.copyFile(destFile.getAbsolutePath(), sdcardCache.getAbsolutePath());
                            MJLogger.i("DynamicDownloader", "download success try to save sdcard cache success:" + success);
                        } catch (Exception e) {
                            MJLogger.e("DynamicDownloader", e);
                        }
                    }
                } else {
                    downloadSuccess = true;
                }
                MJLogger.i("DynamicDownloader", "zip file downloadSuccess:" + downloadSuccess);
                //之后校验并解压文件
                isUnzipSuccess = false;

                if (downloadSuccess) {
                    String calculatedMd5 = MD5Util.encryptToMD5(destFile);
                    MJLogger.i("DynamicDownloader", "zip file calculated md5:" + calculatedMd5 + ", md5 in url:" + expectedMd5);
                    // An empty expected MD5 fails here, so an address without a usable md5
                    // parameter never installs.
                    if (TextUtils.isEmpty(expectedMd5) || !expectedMd5.equalsIgnoreCase(calculatedMd5)) {
                        isUnzipSuccess = false;
                    } else {
                        try {
                            // Clears any <name>_unzip folder left by an earlier attempt so its
                            // files do not mix into the checksum.
                            FileTool.deleteFileInFolder(destFile.getAbsolutePath() + "_unzip");
                            isUnzipSuccess = FileTool.unzip(destFile.getAbsolutePath(), destFile.getAbsolutePath() + "_unzip");
                        } catch (Exception e) {
                            isUnzipSuccess = false;
                            MJLogger.e("DynamicDownloader", e);
                        }
                    }
                    MJLogger.i("DynamicDownloader", "zip file unzip success:" + isUnzipSuccess);
                    if (isUnzipSuccess) {
                        File fileFolder = new File(destFile.getAbsolutePath() + "_unzip");
                        // 解压目录下只有一个文件时以该文件为目标,否则以整个目录为目标
                        File[] files = fileFolder.listFiles();
                        if (files != null && files.length > 0) {
                            File unzipTarget = fileFolder;
                            long calculateCheckSum;

                            // With several entries, the checksum covers all of them and the folder
                            // itself is installed. With one entry, that file alone is checked and
                            // installed; for example, an archive holding one .so file installs as
                            // that file.
                            if (files.length > 1) {
                                calculateCheckSum = MD5Util.getAdler32CheckSum(files);
                            } else {
                                unzipTarget = files[0];
                                MJLogger.i("DynamicDownloader", "cache file target:" + unzipTarget.getAbsolutePath());
                                calculateCheckSum = MD5Util.getAdler32CheckSum(unzipTarget);
                            }
                            MJLogger.i("DynamicDownloader", "cache calculated adler32:" + calculateCheckSum + ", target adler32:" + DynamicConstrains.getExpectedChecksum(type, cpuArch));
                            // 0 and -1 always fail, so a type whose table entry is a sentinel
                            // never installs; on any mismatch the unpacked folder is removed.
                            if (calculateCheckSum == 0 || calculateCheckSum == -1 || calculateCheckSum != DynamicConstrains.getExpectedChecksum(type, cpuArch)) {
                                isUnzipSuccess = false;
                                FileTool.deleteFileInFolder(fileFolder.getAbsolutePath());
                            } else {
                                File localFinalFile = new File(localPath);
                                if (unzipTarget.isDirectory()) {
                                    // An old folder is emptied, or failing that deleted, before
                                    // copying. A failure is only logged, because the revalidation
                                    // below decides the result.
                                    if (localFinalFile.exists() && !FileTool.deleteFileInFolder(localFinalFile.getAbsolutePath()) && !FileTool.deleteFile(localFinalFile.getAbsolutePath())) {
                                        MJLogger.w("DynamicDownloader", "delete old target folder failed");
                                    }
                                    FileTool.copyFolder(unzipTarget, localFinalFile);
                                } else {
                                    if (localFinalFile.exists() && !FileTool.deleteFile(localFinalFile.getAbsolutePath())) {
                                        MJLogger.w("DynamicDownloader", "delete old target file failed");
                                    }
                                    FileTool.copyFile(unzipTarget, localFinalFile);
                                }

                                // Revalidating from disk confirms the copy and records the ready
                                // flag read by isTypeReady; the listener is told only when this
                                // passes.
                                isUnzipSuccess = DynamicLoadManager.checkLocalFileValidSync(context, type);
                                MJLogger.i("DynamicDownloader", "Local file type:" + type.name() + ", cpu:" + cpuArch + ", valid:" + isUnzipSuccess);
                                if (isUnzipSuccess) {
                                    if (null != listener) {
                                        listener.onTypeReady(type);
                                    }
                                }
                            }
                        }
                    }
                }


                // 把cache的文件都删除掉
                if (!destFile.delete() || !FileTool.deleteFile(destFile.getAbsolutePath() + "_unzip")) {
                    MJLogger.i("DynamicDownloader", "delete unused local cache file failed!");
                }
            } finally {
                // Cleared even after an exception, so waiting downloaders of this type are not
                // held for the full 50 seconds.
                DynamicResultKeeper.downloadingStates[type.ordinal()].set(false);
                listener = null;
            }
            if (mjFileLock != null) mjFileLock.release();
        }
    }
}
