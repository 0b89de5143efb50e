/*
 * Background task that moves buffered event log lines to disk and then uploads the log file. It
 * drains the writer's in-memory cache and its invalid-entity list, each under its own lock, and
 * appends the invalid entries as extra lines. It writes all of them to the event log file under
 * the shared file lock. If that file is non-empty, it is zipped to a fixed name and uploaded
 * synchronously; on success the file is deleted and the upload time recorded. The zip is removed
 * after each attempt, including after an exception.
 */
package com.dradenix.statistics.upload;

import android.text.TextUtils;

import com.dradenix.http.upload.UploadLogFile;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.AbsEventLogWriter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.statistics.fliter.LogConfigPreferences;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 上传Log文件
 */
class UploadRunnable implements Runnable {
    /**
     * Set from the writer singleton at the start of each run.
     */
    private AbsEventLogWriter eventLogWriter;

    @Override
    public void run() {
        eventLogWriter = EventWriterImpl.getInstance();
        flushAndUpload();
    }

    private void flushAndUpload() {
        List<String> cacheData;
        // Copying and clearing under one lock ensures that a line added by another thread holding
        // this lock cannot be cleared without first being copied.
        synchronized (eventLogWriter.getCache()) {
            cacheData = new ArrayList<>(eventLogWriter.getCache());
            eventLogWriter.getCache().clear();
        }
        
        List<InvalidEntity> invalidDatas = null;
        synchronized (eventLogWriter.getInvalidEntities()) {
            Vector<InvalidEntity> invalidEntities = eventLogWriter.getInvalidEntities();
            if (invalidEntities != null && !invalidEntities.isEmpty()) {
                invalidDatas = new ArrayList<>(invalidEntities);
                invalidEntities.clear();
            }
        }

        // Entries without an event entity are dropped, and each kept entry is written in its
        // string form.
        if (invalidDatas != null && !invalidDatas.isEmpty()) {
            for (InvalidEntity invalidEntity : invalidDatas) {
                if (null != invalidEntity && invalidEntity.eventEntity != null) {
                    String logLine = invalidEntity.toString();
                    cacheData.add(logLine);
                    MJLogger.i("EventServerHelper", logLine);
                }

            }
        }

        // The file lock covers both the write and the zip and upload steps, so code taking the
        // same lock cannot append to the file while it is packed and deleted.
        synchronized (AbsEventLogWriter.FILE_LOCK) {
            if (!cacheData.isEmpty()) {
                // On a failed write the lines go back into the cache, so a later run can write
                // them again.
                if (!eventLogWriter.writeFile(cacheData)) {
                    if (!cacheData.isEmpty()) {
                        synchronized (eventLogWriter.getCache()) {
                            eventLogWriter.getCache().addAll(cacheData);
                            cacheData.clear();
                        }
                    }
                }
            }
            File file;
            File zipFile = null;
            try {
                file = new File(eventLogWriter.getEventLogPath(), "lla.log");
                // A missing or empty log file means there is nothing to send; returning here also
                // releases the lock.
                if (!file.exists() || 0 == file.length()) {
                    return;
                }
                zipFile = new File(eventLogWriter.getUploadEventLogPath(), "lla.zip");
                // The upload runs only if packing succeeded. The source log is deleted only after
                // a successful upload, so after a failure it stays for the next attempt.
                if (eventLogWriter.zip(file, zipFile) && uploadZipFile(zipFile)) {
                    MJLogger.i("UploadRunnable", "upload event log success");
                    if (!file.delete()) {
                        MJLogger.w("UploadRunnable", "old event log file delete failed after upload success");
                    }
                    // 写日志有可能在线程中，上传后，设置上次上传的时间
                    new LogConfigPreferences(AppDelegate.getAppContext())
                            .setLastEventUploadTime(System.currentTimeMillis());
                }
                // The zip is a temporary copy and is removed whether or not the upload succeeded.
                if (!zipFile.delete()) {
                    MJLogger.w("UploadRunnable", "old event log zip file delete failed");
                }
            } catch (Exception ex) {
                MJLogger.e("UploadRunnable", ex);
                if (zipFile != null && !zipFile.delete()) {
                    MJLogger.w("UploadRunnable", "old event log zip file delete failed after exception:");
                }
            }
        }
    }

    /**
     * Success means the synchronous call returned non-empty text. The callbacks only report a
     * zip-upload event, with "1" or "0" and, on failure, the error code.
     */
    private boolean uploadZipFile(File zipFile) throws Exception {
        String ret = new UploadLogFile(zipFile).executeSync(new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                MJLogger.i("UploadRunnable", "upload event log onFailed error:" + e);
                if (e != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.EVENT_ZIP_UPLOAD, "0"
                            , EventParams.getProperty("", e.getCode()));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.EVENT_ZIP_UPLOAD, "0");
                }
            }

            @Override
            protected void onSuccess(String ret) {
                MJLogger.i("UploadRunnable", "upload event log onSuccess ret:" + ret);
                EventManager.getInstance().notifEvent(EVENT_TAG2.EVENT_ZIP_UPLOAD,
                        "1", EventParams.getProperty(TextUtils.isEmpty(ret) ? "0" : "1"));
            }
        });
        return !TextUtils.isEmpty(ret);
    }
}
