/*
 * Handles weather-egg ads packaged as zips. handleSource queues a download for each published item
 * whose entry and zip are both missing. For the one URL registered through setDoCallBackToShow, it
 * uses a task that carries a callback. When the entry named by the md5 already exists and the item
 * has a cache label, it records that label in preferences. Cleanup follows each pass and is
 * limited to once a day by the egg clear time. setDoCallBackToShow has to be called before
 * handleSource for its callback to reach the matching download.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdEggDBManager;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.IAdEggSyncDownload;
import com.dradenix.mjad.download.task.AdDynamicEggDownLoadTask;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HandleAdEgg extends AbsHandleZipAd implements IAbsDownloadAd<AdPublish> {

    @Override
    protected AbsZipDBManager initAbsZipDBManager() {
        return new AdEggDBManager();
    }

    @Override
    protected long getLastClearTime() {
        //判断 sp有效性
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        // The base cleanup reads this as the last egg clear time, in milliseconds.
        return mojiAdPreference.getClearWeatherEggTime();
    }

    @Override
    protected void saveLastClearTime() {
        //判断 sp有效性
        if (mojiAdPreference == null) {
            mojiAdPreference = new MojiAdPreference();
        }
        // Stores the current time, so the next egg cleanup waits a day.
        mojiAdPreference.setClearWeatherEggTime(System.currentTimeMillis());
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
            // The path is the base directory followed directly by the tag, then the bare md5; the
            // background handler, unlike this one, adds a '/' before the tag.
            File file = new File(AdUtil.PATH_WEATHER_EGG_AD + tag + "/" + md5);
            if (file.exists()) {
                resourceFileName = file.getPath();
                MJLogger.v("zdxmona", " ----- HandleAdMona -- 文件存在  " + file.getPath());
            } else {
                // This branch only logs; the result stays null.
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(tag)) {
                    MJLogger.v("zdxmona", " ----- HandleAdMona -- 文件不存在  " + AdUtil.PATH_WEATHER_EGG_AD + tag + "/" + md5);
                }
            }
        }
        return resourceFileName;
    }

    @Override
    public void handleSource(List<AdPublish> resourcesList) {
        if (resourcesList == null || resourcesList.size() == 0) {
            clearLocalSource();
            return;
        }
        for (AdPublish adPublish : resourcesList) {
            if (adPublish == null || TextUtils.isEmpty(adPublish.url)) {
                continue;
            }

            Map<String, String> result = parseMD5FileName(adPublish.url);
            String md5 = "";
            if (result.containsKey("md5")) {
                md5 = result.get("md5");
            }
            if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
                // A package counts as present if either the bare md5 entry or md5.zip exists
                // inside the ad's folder; a download is queued only when both are absent.
                File dynamicEggFile = new File(AdUtil.PATH_WEATHER_EGG_AD + adPublish.adId + File.separator + md5);
                File dynamicEggZipFile = new File(AdUtil.PATH_WEATHER_EGG_AD + adPublish.adId + File.separator + md5 + ".zip");

                if (!dynamicEggFile.exists() && !dynamicEggZipFile.exists()) {
                    MJLogger.v("AdEggSyncDownloader", "文件路径-" + dynamicEggFile.getPath().toString() + "不存在，  ----handle 彩蛋 启动下载任务 ---   " + adPublish.url);
                    // The callback task is used only when a callback is set and the URL equals the
                    // registered one exactly; every other item gets a plain task.
                    if (eggSyncDownload != null && !TextUtils.isEmpty(syncDownloadUrl) && syncDownloadUrl.equals(adPublish.url)) {
                        //同步下载
                        MJLogger.v("AdEggSyncDownloader", "执行同步下载任务 ---   " + adPublish.url);
                        AdMultiDownloadManager.getInstance().adToDownload(new AdDynamicEggDownLoadTask(adPublish, md5, eggSyncDownload));
                    } else {
                        AdMultiDownloadManager.getInstance().adToDownload(new AdDynamicEggDownLoadTask(adPublish, md5));
                    }
                } else {
                    //如果存在新的彩蛋
                    if (dynamicEggFile.exists()) {
                        if (null != adPublish && !TextUtils.isEmpty(adPublish.cacheLabeling)) {
                            if (mojiAdPreference == null) {
                                mojiAdPreference = new MojiAdPreference();
                            }
                            mojiAdPreference.setNewBgExistCache(adPublish.cacheLabeling);
                        }
                    }

                }
            }
        }
        // 最后进行一次  清理
        clearLocalSource();
    }

    /**
     * These are set by setDoCallBackToShow and kept across handleSource calls until replaced; with
     * no callback set, every download uses the plain task.
     */
    private IAdEggSyncDownload eggSyncDownload = null;
    private String syncDownloadUrl;

    /**
     * A null callback or an empty URL turns off the synchronous path.
     */
    public void setDoCallBackToShow(IAdEggSyncDownload callBackToShow, String doCallBackToShowUrl) {
        eggSyncDownload = callBackToShow;
        syncDownloadUrl = doCallBackToShowUrl;
    }
}
