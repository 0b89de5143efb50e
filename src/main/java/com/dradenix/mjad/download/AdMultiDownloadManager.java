/*
 * Runs at most ten ad downloads at once, tracked by download URL, and keeps the rest in a
 * first-in-first-out waiting queue. adToDownload drops an entry whose URL is already running or
 * waiting, queues it when ten are running, and otherwise registers and starts it. When an entry
 * reports SUCCESS or ONFAILED through postDownloadEntryStatusChange, its URL is removed and the
 * head of the queue goes back through adToDownload, so one freed slot admits one waiting entry. If
 * no terminal status is posted for a finished entry, its slot stays taken and queued entries may
 * never start.
 */
package com.dradenix.mjad.download;

import android.text.TextUtils;

import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.tool.log.MJLogger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdMultiDownloadManager {
    private ConcurrentHashMap<String, IDownloadEntry> downloadMap = new ConcurrentHashMap();
    private ConcurrentLinkedQueue<IDownloadEntry> downloadQueue = new ConcurrentLinkedQueue();
    private static final Object mapLock = new Object();
    private static final Object queueLock = new Object();

    /**
     * Holder class: the JVM builds the shared instance on the first getInstance call.
     */
    private static class SingleTon {
        private static AdMultiDownloadManager instance = new AdMultiDownloadManager();

        private SingleTon() {
        }
    }

    public static AdMultiDownloadManager getInstance() {
        return SingleTon.instance;
    }

    public synchronized void adToDownload(IDownloadEntry entry) {
        MJLogger.v("zdxdownload"
                , "   获取线程信息 " + Thread.currentThread().getName());
        // mapLock is always taken before queueLock, here and in postDownloadEntryStatusChange.
        synchronized (mapLock) {
            if (this.downloadMap.containsKey(entry.getDownloadURL()) || containsDownloadEntry(
                    entry)) {
                if (MJLogger.isDevelopMode()) {
                    MJLogger.v("zdxdownload"
                            , "  -----   adToDownload -- has contained in " +
                                    (this.downloadMap.containsKey(entry.getDownloadURL())
                                            ? "map" : "Queue")
                                    + "  此任务已存在  " + entry.getDownloadURL());
                }
                return;
            }
            // With ten URLs running, an eleventh entry waits in the queue and is not started here.
            if (this.downloadMap.size() >= 10) {
                if (MJLogger.isDevelopMode()) {
                    MJLogger.v("zdxdownload"
                            , "   ---- 进入排队 --queue.size -  " +
                                    downloadQueue.size());
                }
                synchronized (queueLock) {
                    this.downloadQueue.offer(entry);
                }
                return;
            }
            // The URL is registered before startDownload, so a repeat submission made while it
            // starts is rejected as a duplicate.
            this.downloadMap.put(entry.getDownloadURL(), entry);
            if (MJLogger.isDevelopMode()) {
                MJLogger.v("zdxdownload"
                        , "  --------- 启动任务 map- " +
                                entry.getDownloadState()
                                + "      queue- " + downloadQueue.size() + "   " +
                                entry.getDownloadURL());
            }
        }
        // When reached from postDownloadEntryStatusChange, this start runs while that caller still
        // holds both locks.
        entry.startDownload();
    }


    /**
     * Returns true only if a waiting entry has the same non-empty URL. A null entry or an empty
     * URL gives false, and so does an exception during the scan, which is logged. The elapsed-time
     * log is written only when no match is found.
     */
    private boolean containsDownloadEntry(IDownloadEntry entry) {
        long begin = System.currentTimeMillis();
        synchronized (queueLock) {
            if (entry == null || TextUtils.isEmpty(entry.getDownloadURL()) || downloadQueue ==
                    null || downloadQueue.isEmpty()) {
                return false;
            }
            try {
                for (IDownloadEntry newentry : downloadQueue) {
                    if (newentry != null && !TextUtils.isEmpty(newentry.getDownloadURL())) {
                        if (newentry.getDownloadURL().equals(entry.getDownloadURL())) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                MJLogger.v("zdxdownload", "  ---containsDownloadEntry Exception " +
                        e.toString());
            }
        }
        MJLogger.v("zdxdownload", "  ----遍历队列耗时--  " + (System
                .currentTimeMillis() - begin));
        return false;
    }


    /**
     * Java monitors are reentrant, so the nested adToDownload call can take the instance, mapLock
     * and queueLock monitors this thread already holds.
     */
    public synchronized void postDownloadEntryStatusChange(IDownloadEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.getDownloadURL())) {
            return;
        }
        MJLogger.v("zdxdownload"
                , "   任务结束回调状态- " + entry.getDownloadState() + "     --  " +
                        entry.getDownloadURL());
        if (entry.getDownloadState() == IAdPreloadCallback.AdDownLoadState.SUCCESS || entry
                .getDownloadState() == IAdPreloadCallback.AdDownLoadState.ONFAILED) {
            synchronized (mapLock) {
                // A status for a URL that is not running frees nothing and does not dequeue.
                if (this.downloadMap != null && this.downloadMap.containsKey(entry
                        .getDownloadURL())) {
                    this.downloadMap.remove(entry.getDownloadURL());
                    synchronized (queueLock) {
                        if (this.downloadQueue != null && !this.downloadQueue.isEmpty()) {
                            adToDownload(this.downloadQueue.poll());
                        }
                    }
                }
            }
        }
    }
}
