/*
 * Reports how long one short video was played. It sends the video id and URL, the duration, a
 * network type string and the user's sns id as key-value pairs, and it reads back only the base
 * response.
 */
package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 小视频播放时长
 */
public class CostLogRequest extends MJToEntityRequest<MJBaseRespRc> {

    public CostLogRequest(long videoId, String videoUrl, long duration, String networkType, String snsId) {
        super("https://sns.api.weatherapp.example/video/json/cost_log");
        addKeyValue("video_id", videoId);
        addKeyValue("video_url", videoUrl);
        // The duration goes out exactly as passed; its unit is set by the caller.
        addKeyValue("duration", duration);
        addKeyValue("network_type", networkType);
        addKeyValue("sns_id", snsId);
    }
}
