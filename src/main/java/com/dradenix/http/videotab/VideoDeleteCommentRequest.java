/*
 * Deletes a comment or reply. Unlike VideoAddCommentRequest, it sends comment_id and reply_id with
 * no positivity check, so both keys always go out whatever their values.
 */
package com.dradenix.http.videotab;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 删除小视频评论或回复
 */
public class VideoDeleteCommentRequest extends MJToEntityRequest<MJBaseRespRc> {

    public VideoDeleteCommentRequest(long videoId, long commentId, long replyId) {
        super("https://sns.api.weatherapp.example/video/json/comment_delete");
        addKeyValue("video_id", videoId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
    }
}
