/*
 * Asks for one page of a video's comments. It sends a page number, a page size and a cursor, and
 * the reply is a VideoCommentResult.
 */
package com.dradenix.http.videotab;

import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 小视频评论列表(分页)
 */
public class VideoCommentRequest extends MJToEntityRequest<VideoCommentResult> {

    public VideoCommentRequest(long videoId, int page, int pageLength, String pageCursor) {
        super("https://sns.api.weatherapp.example/video/json/comment_list");
        addKeyValue("video_id", videoId);
        // The page number is sent under the key page_past, next to the cursor.
        addKeyValue("page_past", page);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
