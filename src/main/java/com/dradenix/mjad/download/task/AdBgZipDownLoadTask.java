/*
 * Background-ad form of AbsDownLoadZipTask that supplies an AdBackgroundDBManager and the
 * PATH_DYNAMIC_BG_AD base directory to the shared zip download logic through its two overrides.
 */
package com.dradenix.mjad.download.task;

import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdBackgroundDBManager;
import com.dradenix.mjad.util.AdUtil;

/**
 * 背景广告单个zip下载任务
 */

public class AdBgZipDownLoadTask extends AbsDownLoadZipTask {
    public AdBgZipDownLoadTask(String adId, String zipName, String reqUrl, long version) {
        super(adId, zipName, reqUrl, version);
    }

    @Override
    protected AbsZipDBManager initAbsZipDBManager() {
        return new AdBackgroundDBManager();
    }

    @Override
    protected String setLocalDir() {
        return AdUtil.PATH_DYNAMIC_BG_AD;
    }

}
