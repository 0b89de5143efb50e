/*
 * Requests one video's detail by id; the reply is typed only as the base response, so no video
 * fields are read from it.
 */
package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 小视频详情, 用于记录播放
 */
public class VideoDetailRequest extends MJToEntityRequest<MJBaseRespRc> {

    public VideoDetailRequest(long videoId) {
        super("https://sns.api.weatherapp.example/video/json/video_detail");
        addKeyValue("video_id", videoId);
    }
}
