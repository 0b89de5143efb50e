package com.dradenix.mjweather.setting.task;

import com.dradenix.mjweather.setting.task.callback.ClearCacheCallBack;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

/**
 * Clears the caches that MemorySizeTask measures: under the app root directory every direct child
 * whose lower-case name contains "cache" or "download" (but not "imgnotdelete") is emptied; the
 * directories themselves stay. The app's internal and external cache directories are emptied too.
 * The callback runs on the main thread when done, whatever could be deleted.
 */
public class ClearCacheTask extends MJAsyncTask<Void, Void, Boolean> {

    private static final String TAG = "ClearCacheTask";

    private final ClearCacheCallBack callback;

    public ClearCacheTask(ThreadPriority priority, ClearCacheCallBack callback) {
        super(priority);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean allDeleted = true;
        try {
            File root = new File(FilePathUtil.getRootMojiPath());
            File[] children = root.listFiles();
            if (children != null) {
                for (File child : children) {
                    String name = child.getName().toLowerCase();
                    if ((name.contains("cache") || name.contains("download")) && !name.contains("imgnotdelete")) {
                        allDeleted &= deleteContent(child);
                    }
                }
            }
            if (AppDelegate.getAppContext() != null) {
                allDeleted &= deleteContent(AppDelegate.getAppContext().getCacheDir());
                allDeleted &= deleteContent(AppDelegate.getAppContext().getExternalCacheDir());
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            allDeleted = false;
        }
        return allDeleted;
    }

    /**
     * Deletes everything inside dir (recursively), or the file itself when it is not a directory.
     *
     * @return true when everything could be deleted
     */
    static boolean deleteContent(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return dir.delete();
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= deleteContent(file);
                }
                ok &= file.delete();
            }
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.callBack();
        }
    }
}
