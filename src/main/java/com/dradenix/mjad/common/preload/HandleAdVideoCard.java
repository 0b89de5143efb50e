/*
 * Feeds published video-card ads into the video base class. For each item with a 32-character md5
 * whose file is not yet in the video directory, it builds an ad record and starts the download and
 * the expiration bookkeeping. For items already on disk, it points the item's url at the local
 * file. Cleanup follows each pass.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HandleAdVideoCard extends AbsHandleAdVideo implements IAbsDownloadAd<AdPublish> {

    @Override
    public String getLocalFileName(String url, String tag) {
        // The tag is ignored because video files sit directly in one directory.
        return super.getLocalFileName(url);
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
            String md5 = "", fileName = "";
            if (result.containsKey("md5")) {
                md5 = result.get("md5");
            }
            if (result.containsKey("filename")) {
                fileName = result.get("filename");
            }
            if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
                File file = new File(AdUtil.PATH_VIDEO_AD + fileName);
                if (!file.exists()) {

                    // Only the md5, end time, id, start time and remote url are filled in; the url
                    // goes into videoInfo.imageUrl.
                    AdCommon adCommom = new AdCommon();
                    adCommom.videoMd5 = md5;
                    adCommom.endtime = adPublish.endTime;
                    adCommom.id = adPublish.adId;
                    adCommom.startTime = adPublish.startTime;
                    AdImageInfo imageInfo = new AdImageInfo();
                    imageInfo.imageUrl = adPublish.url;
                    adCommom.videoInfo = imageInfo;
                    startDownLoadTask(adCommom, md5);
                } else {
                    // This rewrites the caller's object in place, so later readers of this item
                    // get the local path instead of the remote url.
                    adPublish.url = AdUtil.PATH_VIDEO_AD + fileName;
                }
            }
        }
        // 最后进行一次  清理
        clearLocalSource();
    }


}
