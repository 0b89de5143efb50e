/*
 * Records network traffic in a content provider off the caller's thread and reads it back as
 * totals. recordDataUsage queues records and starts a RecordThread on the IO pool when none is
 * running. That worker drains the queue every five seconds, trims webview records by the traffic
 * already stored in their time window and bulk-inserts the batch. Queries load rows into DataUsage
 * objects and sum them into wifi and mobile totals as a URLDataUsage. The purge of old rows and
 * batch inserts both hold the shared lock object; the class can also copy the database file out
 * and share it.
 */
package com.dradenix.statistics.datause;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class DataUsageHelper {

    /**
     * Serialises provider writes: the old-record purge on the pool and batch inserts from the
     * record worker.
     */
    private static final Object lock = new Object();

    /**
     * Filled from any thread by recordDataUsage and drained only by the record worker.
     */
    private static ConcurrentLinkedQueue<DataUsage> pendingUsages = new ConcurrentLinkedQueue<>();
    private static RecordThread recordThread;


    /**
     * The cutoff is now minus 15 days. 1000*60*60*24*15 = 1,296,000,000 ms still fits in int, so
     * the product does not overflow. Rows stamped at or before the cutoff are deleted on an IO
     * thread, and failures are only logged.
     */
    public static void deleteOldRecord() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        //清除15天前的历史记录
                        int delete = AppDelegate.getAppContext().getContentResolver().delete(
                                DataUsageColumns.getURI(AppDelegate.getAppContext()),
                                DataUsageColumns.TIME + "<=?",
                                new String[]{String.valueOf(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 15))});
                        MJLogger.i("DataUsageHelper", "deleteOldRecord :" + delete + ", records deleted");
                    }
                } catch (Exception e) {
                    MJLogger.e("DataUsageHelper", e);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * Returns true only when the provider reports as many rows inserted as there are records. Null
     * or empty input and any exception give false.
     */
    private static synchronized boolean insertUsages(List<DataUsage> usages) {
        if (usages == null || usages.isEmpty()) {
            return false;
        }
        try {
            ContentValues[] values = toContentValues(usages);
            ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
            int result = resolver.bulkInsert(DataUsageColumns.getURI(AppDelegate.getAppContext()), values);
            if (result == usages.size()) {
                return true;
            }
        } catch (Exception e) {
            MJLogger.e("DataUsageHelper", e);
        }
        return false;
    }

    /**
     * Builds one ContentValues per record, keyed by the column constants; _ID is not set.
     */
    private static ContentValues[] toContentValues(List<DataUsage> usages) {
        ContentValues[] values = new ContentValues[usages.size()];
        int size = usages.size();
        for (int index = 0; index < size; index++) {
            DataUsage usage = usages.get(index);
            ContentValues value = new ContentValues(8);
            value.put(DataUsageColumns.URL, usage.mURL);
            value.put(DataUsageColumns.METHOD, usage.mMethod);
            value.put(DataUsageColumns.NET_TYPE, usage.mNetType);
            value.put(DataUsageColumns.REQUEST_LENGTH, usage.mRequestLength);
            value.put(DataUsageColumns.RESPONSE_LENGTH, usage.mResponseLength);
            value.put(DataUsageColumns.TIME, usage.mLastUpdateTime);
            value.put(DataUsageColumns.VERSION, usage.mVersion);
            value.put(DataUsageColumns.HTTP_CODE, usage.mHttpStatus);
            values[index] = value;
        }
        return values;
    }

    /**
     * Any type other than wifi, ignoring case, counts as mobile, and that includes null or empty
     * types. E.g. wifi 100/200, 4G 10/20 and null 5/5 give wifi 100/200 and mobile 15/25. A
     * non-empty url keeps only matching records. A null or empty list returns null, while a list
     * with no matches returns all zeros.
     */
    private static URLDataUsage summarizeUsages(List<DataUsage> usages, String url) {
        if (usages == null || usages.isEmpty()) {
            return null;
        }
        long wifiRequest = 0L;
        long wifiResponse = 0L;
        long mobileRequest = 0L;
        long mobileResponse = 0L;
        for (DataUsage usage : usages) {
            if (usage == null) {
                continue;
            }
            if (!TextUtils.isEmpty(url) && !url.equals(usage.mURL)) {
                continue;
            }
            if (TextUtils.isEmpty(usage.mNetType) || !"wifi".equals(usage.mNetType.toLowerCase())) {
                mobileRequest += usage.mRequestLength;
                mobileResponse += usage.mResponseLength;
            } else {
                wifiRequest += usage.mRequestLength;
                wifiResponse += usage.mResponseLength;
            }
        }
        return new URLDataUsage(url, wifiRequest, wifiResponse, mobileRequest, mobileResponse);
    }

    /**
     * Totals every stored row with no URL or time filter, so the span is whatever deleteOldRecord
     * has left.
     */
    public static URLDataUsage getLastPeriodDataUsage() {
        List<DataUsage> usages = queryUsages(null);
        return summarizeUsages(usages, null);
    }

    /**
     * Uses steps of 1024 and two decimals, e.g. 1536 gives 1.50KB and 5 gives 5.00B; zero and
     * negatives give 0B. The decimal separator follows the default locale.
     */
    public static String getReadableSize(long bytes) {
        if (bytes <= 0L) {
            return "0B";
        }
        String size = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (bytes < 1024L) {
            size = df.format((double) bytes) + "B";
        } else if (bytes < 1048576L) {
            size = df.format((double) bytes / 1024D) + "KB";
        } else if (bytes < 1073741824L) {
            size = df.format((double) bytes / (1024D * 1024D)) + "MB";
        } else {
            size = df.format((double) bytes / (1024D * 1024D * 1024D)) + "GB";
        }
        return size;
    }

    /**
     * An empty url returns null. Otherwise rows are filtered by URL in the query and again in the
     * summary.
     */
    public static URLDataUsage getURLDataUsage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<DataUsage> usages = queryUsages(url);
        return summarizeUsages(usages, url);
    }

    /**
     * A null or empty url selects every row. Returns null when the cursor is null, on any
     * exception, or when there are no rows, because the list is created only after moveToFirst
     * succeeds. The cursor is closed in finally.
     */
    private static List<DataUsage> queryUsages(String url) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
            if (!TextUtils.isEmpty(url)) {
                cursor = resolver.query(DataUsageColumns.getURI(AppDelegate.getAppContext()),
                        DataUsageColumns.DATA_USAGE_QUERY_COLUMNS,
                        DataUsageColumns.URL + " = ?", new String[]{url}, null);
            } else {
                cursor = resolver.query(DataUsageColumns.getURI(AppDelegate.getAppContext()),
                        DataUsageColumns.DATA_USAGE_QUERY_COLUMNS,
                        null, null, null);
            }
            List<DataUsage> usages = null;
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                usages = new ArrayList<>(cursor.getCount());
                do {
                    usages.add(new DataUsage(cursor));
                } while (cursor.moveToNext());
            }
            return usages;
        } catch (Exception e) {
            MJLogger.e("DataUsageHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * BETWEEN includes both ends, so rows stamped exactly at start or end count. Shares the class
     * monitor with insertUsages, and returns null when no rows match.
     */
    private static synchronized URLDataUsage queryUsageSummary(long start, long end) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
            cursor = resolver.query(DataUsageColumns.getURI(AppDelegate.getAppContext()),
                    DataUsageColumns.DATA_USAGE_QUERY_COLUMNS,
                    DataUsageColumns.TIME + " BETWEEN ? AND ?",
                    new String[]{String.valueOf(start), String.valueOf(end)},
                    null);

            if (cursor == null) {
                return null;
            }
            List<DataUsage> usages = null;
            if (cursor.moveToFirst()) {
                usages = new ArrayList<>(cursor.getCount());
                do {
                    usages.add(new DataUsage(cursor));
                } while (cursor.moveToNext());
            }
            return summarizeUsages(usages, null);
        } catch (Exception e) {
            MJLogger.e("DataUsageHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes any previous copy first so the export holds the current datause.db from the app
     * database directory. shareDataUsageDB checks exists() on the returned File.
     */
    public static File prepareDBUpload(Context context) {
        if (context == null) {
            return null;
        }
        File exportFolder = new File(FilePathUtil.getLogPath());
        if (!exportFolder.exists()) {
            if (exportFolder.mkdirs()) {
                MJLogger.i("DataUsageHelper", "create /sdcard/moji/crash folder");
            }
        }
        File photoFile = new File(exportFolder, "datause.db");
        if (photoFile.exists()) {
            if (photoFile.delete()) {
                MJLogger.i("DataUsageHelper", "delete existing tmp db before share");
            }
        }
        File dbFile = AppDelegate.getAppContext().getDatabasePath("datause.db");
        FileTool.copyFile(dbFile, photoFile);
        return photoFile;
    }

    /**
     * The record is queued before the running check, which pairs with the worker's locked final
     * empty check.
     */
    public static void recordDataUsage(DataUsage usage) {
        if (usage == null) {
            return;
        }
        pendingUsages.offer(usage);
        if (recordThread == null || !recordThread.isRunning()) {
            recordThread = new RecordThread();
            MJPools.executeWithMJThreadPool(recordThread, ThreadType.IO_THREAD, ThreadPriority.LOW);
        }
    }

    /**
     * Tries a file URI first. If starting the chooser throws, it retries with a FileProvider
     * content URI and a read grant. That authority, the package name plus .storage.fileprovider,
     * must match a declared provider.
     */
    public static void shareDataUsageDB(Context context) {
        if (context == null) {
            return;
        }
        File photoFile = prepareDBUpload(context);
        if (photoFile != null && photoFile.exists()) {
            Uri photoURI = Uri.fromFile(photoFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setType("application/octet-stream");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(Intent.createChooser(intent, "分享流量统计结果"));
            } catch (Exception e) {
                MJLogger.e("DataUsageHelper", e);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".storage.fileprovider", photoFile);
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setDataAndType(contentUri, "application/octet-stream");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "分享流量统计结果"));
            }
        }
    }

    /**
     * Runs as a task on the IO pool rather than as a thread of its own. The static lock guards the
     * running flag: the constructor sets it under the lock and isRunning reads it under the lock.
     */
    private static class RecordThread extends Thread {

        private static final ReentrantLock lock = new ReentrantLock();
        private volatile boolean running;

        RecordThread() {
            lock.lock();
            running = true;
            lock.unlock();
        }

        /**
         * For webview records the window runs from mHttpStatus to mLastUpdateTime, and the stored
         * traffic of the same network type is subtracted, e.g. a wifi record of 1000/5000 with
         * 300/1200 stored gives 700/3800. Without a summary the record is kept as is. The batch is
         * then inserted under the shared lock.
         */
        private void flushUsages() {
            List<DataUsage> validUsages = new ArrayList<>();
            DataUsage usage;
            while ((usage = pendingUsages.poll()) != null) {
                if ("webview".equals(usage.mMethod.toLowerCase())) {
                    URLDataUsage summary = queryUsageSummary(usage.mHttpStatus, usage.mLastUpdateTime);
                    if (summary != null) {
                        if ("wifi".equals(usage.mNetType.toLowerCase())) {
                            //减去实际的Wifi流量
                            usage.mRequestLength -= summary.mWifiRequestLength;
                            usage.mResponseLength -= summary.mWifiResponseLength;
                        } else {
                            //减去实际的移动网络流量
                            usage.mRequestLength -= summary.mMobileRequestLength;
                            usage.mResponseLength -= summary.mMobileResponseLength;
                        }
                    }
                }
                validUsages.add(usage);
            }
            try {
                synchronized (DataUsageHelper.lock) {
                    insertUsages(validUsages);
                }
            } catch (Exception e) {
                MJLogger.e("DataUsageHelper", e);
            }
        }

        /**
         * Returns with the lock still held. run releases it at the top of the next loop or after
         * clearing running, so isRunning cannot read true once the queue was found empty.
         */
        private boolean hasPendingUsages() {
            lock.lock();
            return pendingUsages.peek() != null;
        }

        private boolean isRunning() {
            lock.lock();
            boolean status = running;
            lock.unlock();
            return status;
        }

        /**
         * The first pass skips the unlock because the constructor ran on the caller's thread.
         * Records arriving during the five-second sleep join the next flush; an interrupt only
         * prints, and the loop goes on to the empty check.
         */
        @Override
        public void run() {
            do {
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
                flushUsages();
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (hasPendingUsages());
            // Cleared before unlocking, so a blocked isRunning caller sees false and a new worker
            // gets started.
            running = false;
            lock.unlock();
        }
    }
}
