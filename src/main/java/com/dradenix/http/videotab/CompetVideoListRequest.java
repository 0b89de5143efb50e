/*
 * Builds a paged request for the selected short video list; page_length sets the page size and
 * page_cursor is passed through as given, and the reply is a VideoListResult.
 */
package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 精选小视频列表
 */
public class CompetVideoListRequest extends MJToEntityRequest<VideoListResult> {

    public CompetVideoListRequest(int pageLength, String pageCursor) {
        super("https://sns.api.weatherapp.example/video/json/compet_video_list");
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
