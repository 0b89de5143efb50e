package com.dradenix.http.videotab;

import android.text.TextUtils;

import com.dradenix.http.videotab.entity.VideoAddCommentResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 发表小视频评论, 或回复一条评论
 */
public class VideoAddCommentRequest extends MJToEntityRequest<VideoAddCommentResult> {

    /**
     * commentId and replyId are sent only when positive: none for a new comment, commentId for a
     * reply to it, both for a reply to a reply. atInfo (the at'ed users) is sent when not empty.
     */
    public VideoAddCommentRequest(long videoId, long commentId, long replyId, String content, int cityId,
                                  String cityName, String atInfo) {
        super("https://sns.api.weatherapp.example/video/json/comment_add");
        addKeyValue("video_id", videoId);
        if (commentId > 0) {
            addKeyValue("comment_id", commentId);
        }
        if (replyId > 0) {
            addKeyValue("reply_id", replyId);
        }
        addKeyValue("content", content);
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName);
        if (!TextUtils.isEmpty(atInfo)) {
            addKeyValue("refer_user_list", atInfo);
        }
    }
}
