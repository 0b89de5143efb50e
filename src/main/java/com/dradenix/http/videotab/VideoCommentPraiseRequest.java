/*
 * Sends a praise for one comment, naming both the video id and the comment id, and reads back only
 * the base response.
 */
package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 小视频评论点赞
 */
public class VideoCommentPraiseRequest extends MJToEntityRequest<MJBaseRespRc> {

    public VideoCommentPraiseRequest(long videoId, long commentId) {
        super("https://sns.api.weatherapp.example/video/json/comment_praise");
        addKeyValue("video_id", videoId);
        addKeyValue("comment_id", commentId);
    }
}
