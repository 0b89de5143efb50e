/*
 * Decides when to upload packed logs, based on an id delivered in config, and packs the log
 * directory. saveConfig compares the new id with the stored one. An id of 0 clears state, a new id
 * is stored with a false flag and uploaded, and a repeated id is uploaded again only while its
 * flag is false. Uploads run either on the low-priority event pool or synchronously, and both go
 * through UploadXlogRunnable, which sets the flag after success. doPackLog removes this user's
 * earlier archives and zips the log path into a fresh archive.
 */
package com.dradenix.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.Log;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Xlog管理类，保存Xlog id，触发上传Xlog，打包Log文件
 *
 */

public class XlogUploader {
    public static void saveConfig(long uuid) {
        XlogPreference xlogPreference = new XlogPreference(AppDelegate.getAppContext());
        long old = xlogPreference.getUUID();
        if (0 == uuid) {
            MJLogger.i("XlogUploader", "saveConfig " + uuid + " no need upload, delete old id");
            // 0 或者老 id 都 clear，但是只有老 id 是 success status 的时候才需要删除 uuid 对应的 value
            xlogPreference.clearUUID(old);
            return;
        }
        if (old != uuid) {
            MJLogger.i("XlogUploader", "saveConfig " + uuid + " new id, try upload");
            // Storing the id before its flag means a later call with the same id takes the retry
            // branch instead of this one.
            xlogPreference.addUUID(uuid);
            xlogPreference.saveUUIDStatus(uuid, false);
            checkUpload(uuid, xlogPreference);
        } else {
            if (!xlogPreference.getUUIDStatus(uuid)) {
                MJLogger.i("XlogUploader", "saveConfig " + uuid + " id same and not success, try upload again");
                checkUpload(uuid, xlogPreference);
            } else {
                MJLogger.i("XlogUploader", "saveConfig " + uuid + " id same but already success, do nothing");
            }
        }

    }

    private static void checkUpload(long uuid, XlogPreference xlogPreference) {
        MJLogger.i("XlogUploader", "checkUpload " + uuid);
        if (0 == uuid) {
            return;
        }
        // The flag is read again here. From saveConfig it is false in both calling branches, so
        // the upload is started.
        if (!xlogPreference.getUUIDStatus(uuid)) {
            MJLogger.i("XlogUploader", "checkUpload " + uuid + " not success, try upload");
            upLoadXlog(uuid);
        }
    }

    public static void upLoadXlog(long uuid) {
        MJPools.executeWithMJThreadPool(new UploadXlogRunnable(uuid), ThreadType.EVENT, ThreadPriority.LOW);
    }

    public static String uploadXlogSync(long uuid) {
        return new UploadXlogRunnable(uuid).uploadXlog();
    }

    public static File doPackLog(Context context) {
        if (context == null) {
            return null;
        }
        Log.appenderFlush(true);
        File logFile = new File(FilePathUtil.getLogPath());
        // 打包前删除旧的文件
        String userID = new ProcessPrefer().getUserID();
        // Deletes this user's earlier archives ("<userID>_*.zip") in the log directory;
        // with an empty id nothing is removed.
        if (!TextUtils.isEmpty(userID)) {
            File parentFile = logFile.getParentFile();
            File[] oldFiles = parentFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(userID + "_") && name.endsWith(".zip");
                }
            });
            if (oldFiles != null && oldFiles.length > 0) {
                boolean delete = true;
                for (File oldFile : oldFiles) {
                    // Records whether every deletion succeeded, for the log line only; failed
                    // deletions do not stop packing.
                    delete &= oldFile.delete();
                }
                MJLogger.i("XlogUploader", "delete old log file:" + delete);
            }
        }
        // The archive name is the user id, an underscore and the current epoch milliseconds, so
        // user "u1" gives "u1_<millis>.zip". With an empty user id the name starts with "_".
        File file = new File(logFile.getParentFile(), userID + "_" + String.valueOf(System.currentTimeMillis()) + ".zip");

        // Returns null when zipping fails, which callers treat as nothing to upload.
        boolean zipSuccess = zipLogFile(file);
        MJLogger.i("XlogUploader", "zipSuccess:" + zipSuccess);
        return zipSuccess ? file : null;
    }

    private static boolean zipLogFile(File file) {
        if (file == null) {
            return false;
        }
        File logFile = new File(FilePathUtil.getLogPath());
        boolean zipSuccess = false;
        try {
            // An IOException is logged and reported as false.
            zipSuccess = FileTool.zip(logFile, file);
        } catch (IOException e) {
            MJLogger.e("XlogUploader", e);
        }
        return zipSuccess;
    }
}
