/*
 * Fetches comments with images, parsed into TopicCommentList; this class passes params to
 * ForumBaseRequest unchanged.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicCommentList;

import java.util.HashMap;

/**
 * 带图片的评论
 */
public class GetImageCommentRequest extends ForumBaseRequest<TopicCommentList> {

    public GetImageCommentRequest(HashMap<String, String> params) {
        super("topiccomment/json/get_image_comment_list", params);
    }
}
