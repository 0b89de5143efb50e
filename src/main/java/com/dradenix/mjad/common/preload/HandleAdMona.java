/*
 * Handles Mona ads packaged as zips in the same way as the background handler. handleSource queues
 * a download through the shared download manager for each published item whose package is missing,
 * then asks for cleanup. getLocalFileName finds the bare md5 entry inside a tag folder. This
 * handler uses the Mona table, the Mona clear time, and a download task that gets no callback.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdMonaDBManager;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.task.AdDynamicMonaDownLoadTask;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HandleAdMona extends AbsHandleZipAd implements IAbsDownloadAd<AdPublish> {


    @Override
    protected AbsZipDBManager initAbsZipDBManager() {
        return new AdMonaDBManager();
    }

    @Override
    protected long getLastClearTime() {
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        // Returns a milliseconds timestamp that the base daily check uses.
        return mojiAdPreference.getClearDynamicMonaTime();
    }

    @Override
    protected void saveLastClearTime() {
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        // Stores the current time, so the next Mona cleanup waits a day.
        mojiAdPreference.setClearDynamicMonaTime(System.currentTimeMillis());
    }

    @Override
    public void clearLocalSource() {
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
            // A '/' is added before the tag, and the entry is named by the bare md5; null is
            // returned when it is absent.
            File file = new File(AdUtil.PATH_DYNAMIC_MONA_AD + "/" + tag + "/" + md5);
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
        // Cleanup is still requested even when nothing is published.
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
                File file = new File(AdUtil.PATH_DYNAMIC_MONA_AD + fileName);
                // The download is skipped if either the parsed file name at the top level or
                // md5.zip in the adId folder exists.
                File zipFile = new File(AdUtil.PATH_DYNAMIC_MONA_AD + adPublish.adId + File.separator + md5 + ".zip");
                if (!file.exists() && !zipFile.exists()) {
                    // The ad id, as text, names the folder that the package belongs to.
                    String tag = String.valueOf(adPublish.adId);
                    AdMultiDownloadManager.getInstance().adToDownload(new AdDynamicMonaDownLoadTask(tag, md5, adPublish.url, adPublish.endTime));
                }
            }
        }
        // 最后进行一次  清理
        clearLocalSource();
    }


}
