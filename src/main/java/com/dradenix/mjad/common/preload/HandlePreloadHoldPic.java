/*
 * Keeps a local store of holder ads in CacheDbManager, and their pictures on disk, in step with
 * the server. handleSource saves the new ads and queues a picture download for each one that has a
 * holder image url. clearLocalSource prunes stored ids per position against the server's list.
 * clearLocalSourceValid prunes expired rows, then sweeps the picture folders and keeps only files
 * that some remaining or new ad points to.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.PositionAdHandle;
import com.dradenix.mjad.cache.db.CacheDbManager;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.task.AdHoldPicDownloadTask;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.FilePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Caches the holder (打底) ads that show when no ad arrives: stores them and downloads their
 * pictures under PATH_CACHE_HOLDER_AD/position, and drops the ones the server no longer lists.
 */
public class HandlePreloadHoldPic {

    private final CacheDbManager cacheDbManager = new CacheDbManager();

    public void handleSource(List<AdCommon> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // The whole list is saved before any download is queued, including ads that have no
        // picture.
        cacheDbManager.saveData(ads);
        for (AdCommon ad : ads) {
            if (ad != null && !TextUtils.isEmpty(AdDispatcher.getHolderImgUrlByAdCommon(ad))) {
                AdMultiDownloadManager.getInstance().adToDownload(new AdHoldPicDownloadTask(ad));
            }
        }
    }

    /**
     * For each listed position, removes the cached ads whose id is not among the valid ones.
     */
    public void clearLocalSource(List<PositionAdHandle> validAds) {
        if (validAds == null) {
            return;
        }
        for (PositionAdHandle handle : validAds) {
            if (handle == null || handle.adPosition == null) {
                continue;
            }
            List<Long> ids = cacheDbManager.getIdByAdPosition(handle.adPosition);
            if (ids == null) {
                continue;
            }
            List<Long> invalid = new ArrayList<>();
            for (Long id : ids) {
                // A position whose handle carries no id list loses every stored ad.
                if (handle.adIds == null || !handle.adIds.contains(id)) {
                    invalid.add(id);
                }
            }
            // Runs even when nothing is invalid, with an empty list.
            cacheDbManager.deleteData(invalid);
        }
    }

    /**
     * Removes cached ads past their end time, then deletes the cached pictures that no stored or
     * newly cached ad uses any more.
     */
    public void clearLocalSourceValid(List<AdCommon> newAds, List<PositionAdHandle> validAds) {
        List<AdCommon> cached = cacheDbManager.getDatas();
        List<AdCommon> kept = new ArrayList<>();
        if (cached != null) {
            // End times are compared in seconds; an ad whose endtime equals now is still kept.
            long now = System.currentTimeMillis() / 1000;
            List<Long> expired = new ArrayList<>();
            for (AdCommon ad : cached) {
                if (ad.endtime < now) {
                    expired.add(ad.id);
                } else {
                    kept.add(ad);
                }
            }
            cacheDbManager.deleteData(expired);
        }
        // New ads join the kept set without an expiry check, so their pictures are never swept
        // here.
        if (newAds != null) {
            kept.addAll(newAds);
        }
        Set<String> usedFiles = new HashSet<>();
        MD5Parser parser = new MD5Parser();
        for (AdCommon ad : kept) {
            String url = ad == null ? null : AdDispatcher.getHolderImgUrlByAdCommon(ad);
            if (!TextUtils.isEmpty(url) && parser.parse(url) != null) {
                // Key is position, separator, then the file name from MD5Parser, matching the
                // folder and file pair checked below; e.g. an ad at position 3 with url
                // a.png?md5=ff keeps file ff.png in folder 3.
                usedFiles.add(ad.position + FilePathUtil.FILE_URL_SEPARATOR + parser.parse(url).get("filename"));
            }
        }
        File[] positionDirs = new File(AdUtil.PATH_CACHE_HOLDER_AD).listFiles();
        if (positionDirs == null) {
            return;
        }
        for (File dir : positionDirs) {
            // Entries that are not folders list as null and are skipped. Every file inside a
            // folder whose folder-and-file pair is not in use is deleted.
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!usedFiles.contains(dir.getName() + FilePathUtil.FILE_URL_SEPARATOR + file.getName())) {
                    AdFileUtil.deleteFile(file);
                }
            }
        }
    }
}
