/*
 * A process-wide singleton that tracks skin downloads. It keeps a running count, which callers
 * raise and lower, and a map from a string key to the SkinDownloadTask for it. The instance is
 * created on first use through double-checked locking.
 */
package com.dradenix.skinshop.view;

import com.dradenix.skinshop.AsyncTask.SkinDownloadTask;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SkinDownloadManager {

    /**
     * volatile ensures that a thread seeing a non-null instance also sees it fully constructed.
     */
    private static volatile SkinDownloadManager instance;
    private final AtomicInteger downloadCount = new AtomicInteger();
    private final HashMap<String, SkinDownloadTask> downloadTasks = new HashMap<String, SkinDownloadTask>();

    private SkinDownloadManager() {
    }

    public static SkinDownloadManager getInstance() {
        if (null == instance) {
            synchronized (SkinDownloadManager.class) {
                if (null == instance) {
                    instance = new SkinDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The counter is atomic, but the class does not pair increments with decrements; callers must
     * balance them.
     */
    public void addDownloadCount() {
        this.downloadCount.incrementAndGet();
    }

    public int getDownloadCount() {
        return this.downloadCount.get();
    }

    /**
     * Returns null when no task is stored for the key. Putting a task under an existing key
     * replaces the old one.
     */
    public SkinDownloadTask getDownloadTask(String key) {
        return downloadTasks.get(key);
    }

    public void putDownloadTask(String key, SkinDownloadTask task) {
        downloadTasks.put(key, task);
    }

    public void removeDownloadTask(String key) {
        downloadTasks.remove(key);
    }

    public void subDownloadCount() {
        this.downloadCount.decrementAndGet();
    }
}
