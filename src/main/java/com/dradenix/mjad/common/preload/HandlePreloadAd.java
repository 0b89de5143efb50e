package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preloads the resources of common ads: the ad's own video, and the files it publishes for later
 * (type 0 video, 1 mona, 2 egg, as for the avatar ads).
 */
public class HandlePreloadAd extends AbsHandleAdVideo {

    public void handleSource(List<AdCommon> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        List<AdPublish> videos = new ArrayList<>();
        List<AdPublish> monas = new ArrayList<>();
        List<AdPublish> eggs = new ArrayList<>();
        for (AdCommon ad : ads) {
            if (ad == null) {
                continue;
            }
            if (ad.videoInfo != null && !TextUtils.isEmpty(ad.videoInfo.imageUrl)) {
                preloadVideo(ad);
            }
            if (ad.adPublishList != null) {
                for (AdPublish publish : ad.adPublishList) {
                    if (publish.type == 0) {
                        videos.add(publish);
                    } else if (publish.type == 1) {
                        monas.add(publish);
                    } else if (publish.type == 2) {
                        eggs.add(publish);
                    }
                }
            }
        }
        if (!videos.isEmpty()) {
            new HandleAdVideoCard().handleSource(videos);
        }
        if (!monas.isEmpty()) {
            new HandleAdMona().handleSource(monas);
        }
        if (!eggs.isEmpty()) {
            new HandleAdEgg().handleSource(eggs);
        }
        clearLocalSource();
    }

    /**
     * A video with a 32-character md5 is shown from its local file once downloaded; until then a
     * download is started.
     */
    private void preloadVideo(AdCommon ad) {
        Map<String, String> result = parseMD5FileName(ad.videoInfo.imageUrl);
        String md5 = result != null ? result.get("md5") : null;
        if (TextUtils.isEmpty(md5) || md5.length() != 32) {
            return;
        }
        ad.videoMd5 = md5;
        File file = new File(AdUtil.PATH_VIDEO_AD + md5 + ".mp4");
        if (file.exists()) {
            ad.videoFilePath = file.getPath();
        } else {
            startDownLoadTask(ad, md5);
        }
    }
}
