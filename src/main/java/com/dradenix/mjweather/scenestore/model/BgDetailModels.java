/*
 * Builds the ordered detail pages for one scene from a server scene detail. parse first replaces
 * the package URL with any resource whose time window covers now. It then sorts the background
 * URLs by content type: images and GIFs become pages in server order, while a video and its
 * preview are collected and, only when both are present, joined into one video page placed first.
 * A VIP page is appended last when the caller asks for it and the stored flag says the user is not
 * a member.
 */
package com.dradenix.mjweather.scenestore.model;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dradenix.http.scenestore.SceneDetail;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.weathersence.predistributed.PreviewModel;

import java.util.ArrayList;
import java.util.List;

public class BgDetailModels {
    @IntDef({VIDEO, VIDEO_PREVIEW, IMAGE, GIF})
    public @interface PageType {
    }

    public static final int VIDEO = 3;
    public static final int VIDEO_PREVIEW = 4;
    public static final int IMAGE = 5;
    public static final int GIF = 6;
    /**
     * VIP is used only for the page that parse appends at the end; it is never matched against
     * server content types.
     */
    public static final int VIP = 7;

    public List<DetailPage> mDetailPages;

    public String bgName;

    public static BgDetailModels parse(SceneDetail sceneDetail, boolean needShowVip) {
        long now = System.currentTimeMillis();

        if (sceneDetail.topic_resource != null && sceneDetail.topic_resource.getResource() != null) {
            for (PreviewModel.Resource resource : sceneDetail.topic_resource.getResource()) {
                // Both bounds are strict, so a window starting or ending exactly now is skipped;
                // if several windows are active, the last one in the list wins.
                if (resource.getStartTime() < now && resource.getEndTime() > now) {
                    sceneDetail.packageUrl = resource.getResourceUrl();
                }
            }
        }
        BgDetailModels bgDetailModels = new BgDetailModels();
        bgDetailModels.bgName = sceneDetail.backGroundName;
        bgDetailModels.mDetailPages = new ArrayList<>();
        String previewUrl = null;
        String videoUrl = null;

        // Repeated video or preview entries overwrite earlier ones, so only the last URL of each
        // type is kept.
        for (SceneDetail.BackGroundUrls urls : sceneDetail.backGroundUrls) {
            if (VIDEO_PREVIEW == urls.contentType) {
                previewUrl = urls.contentUrl;
                continue;
            }
            if (VIDEO == urls.contentType) {
                videoUrl = urls.contentUrl;
                continue;
            }
            if (IMAGE == urls.contentType||GIF==urls.contentType) {
                DetailPage detailPage = new DetailPage();
                detailPage.type = urls.contentType;
                detailPage.contentUrl = urls.contentUrl;
                bgDetailModels.mDetailPages.add(detailPage);
                continue;
            }
        }
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(previewUrl)) {
            DetailPage detailPage = new DetailPage();
            detailPage.type = BgDetailModels.VIDEO;
            detailPage.contentUrl = videoUrl;
            detailPage.previewUrl = previewUrl;
            bgDetailModels.mDetailPages.add(0, detailPage);
        }
        if (needShowVip && !new ProcessPrefer().getIsVip()) {
            DetailPage detailPage = new DetailPage();
            detailPage.type = BgDetailModels.VIP;
            bgDetailModels.mDetailPages.add(detailPage);
        }
        return bgDetailModels;
    }

    public static class DetailPage {
        public
        @PageType
        int type;
        public
        @Nullable
        String contentUrl;
        public
        @Nullable
        String previewUrl;
    }
}
