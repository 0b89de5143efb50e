/*
 * Praises one video by id; the VideoPraiseResult reply carries the praise_num returned by the
 * server.
 */
package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoPraiseResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 小视频点赞
 */
public class VideoPraiseRequest extends MJToEntityRequest<VideoPraiseResult> {

    public VideoPraiseRequest(long videoId) {
        super("https://sns.api.weatherapp.example/video/json/video_praise");
        addKeyValue("video_id", videoId);
    }
}
