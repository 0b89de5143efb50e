/*
 * Takes the same page size and cursor as CompetVideoListRequest but targets a different endpoint;
 * both replies are VideoListResult.
 */
package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 小视频列表
 */
public class VideoListRequest extends MJToEntityRequest<VideoListResult> {

    public VideoListRequest(int pageLength, String pageCursor) {
        super("https://sns.api.weatherapp.example/video/json/video_list");
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
