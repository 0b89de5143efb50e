/*
 * Handles background-image ads packaged as zips. handleSource queues a download for each published
 * item whose package is not on disk, then asks for cleanup. getLocalFileName finds the entry named
 * by the md5 inside a tag folder. The table and the clear-time preference are specific to
 * backgrounds, while parsing and cleanup come from AbsHandleZipAd.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdBackgroundDBManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.task.AdBgDownLoadTask;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HandleAdBackground extends AbsHandleZipAd implements IAbsDownloadAd<AdPublish> {
    private IAdPreloadCallback preloadCallback;

    /**
     * The callback is handed to every download task that this instance starts.
     */
    public HandleAdBackground(String tag, IAdPreloadCallback callback) {
        this.preloadCallback = callback;
    }


    @Override
    protected AbsZipDBManager initAbsZipDBManager() {
        return new AdBackgroundDBManager();
    }

    @Override
    protected long getLastClearTime() {
        //判断 sp有效性
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        // The null check lets this hook work on its own, without relying on checkManagerValid
        // having run.
        return mojiAdPreference.getClearBgAdTime();
    }

    @Override
    protected void saveLastClearTime() {
        //判断 sp有效性
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        mojiAdPreference.saveClearBgAdTime(System.currentTimeMillis());
    }

    @Override
    public void clearLocalSource() {
        // Cleanup runs only when a day has passed since the last background clear time.
        clearExpiredDynamic();
    }

    @Override
    public String getLocalFileName(String url, String tag) {
        String resourceFileName = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, String> result = parseMD5FileName(url);

        String md5 = "";
        if (result.containsKey("md5")) {
            md5 = result.get("md5");
        }

        String fileName = "";
        if (result.containsKey("filename")) {
            fileName = result.get("filename");
        }

        if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
            // The entry checked is named by the bare md5, with no extension, inside the tag
            // folder; the parsed file name plays no part in this path.
            File file = new File(AdUtil.PATH_DYNAMIC_BG_AD + "/" + tag + "/" + md5);
            if (file.exists()) {
                resourceFileName = file.getPath();
            } else {
                MJLogger.v("zdxmona", " ----- HandleAdMona -- getLocalFileName -- file not exist  ");
            }
        }
        return resourceFileName;
    }

    @Override
    public void handleSource(List<AdPublish> resourcesList) {
        // A null or empty list still triggers cleanup, so expired packages are removed even when
        // nothing is published.
        if (resourcesList == null || resourcesList.size() == 0) {
            clearLocalSource();
            return;
        }
        for (AdPublish adPublish : resourcesList) {
            if (adPublish == null || TextUtils.isEmpty(adPublish.url)) {
                continue;
            }

            Map<String, String> result = parseMD5FileName(adPublish.url);
            String md5 = "", fileName = "";
            if (result.containsKey("md5")) {
                md5 = result.get("md5");
            }
            if (result.containsKey("filename")) {
                fileName = result.get("filename");
            }
            if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
                File file = new File(AdUtil.PATH_DYNAMIC_BG_AD + fileName);
                // A package counts as present in either of two places: the parsed file name at the
                // top of the directory, or md5.zip in the ad's folder, such as 12/<h>.zip for adId
                // 12.
                File zipFile = new File(AdUtil.PATH_DYNAMIC_BG_AD + adPublish.adId + File.separator + md5 + ".zip");
                if (!file.exists() && !zipFile.exists()) {
                    // The ad id becomes the folder tag and the end time travels with the task,
                    // which runs on the I/O thread.
                    new AdBgDownLoadTask(String.valueOf(adPublish.adId), md5, adPublish.url, adPublish.endTime)
                            .setIAdPreloadCallback(preloadCallback)
                            .execute(ThreadType.IO_THREAD);
                }
            }
        }
        // 最后进行一次  清理
        clearLocalSource();
    }


}
