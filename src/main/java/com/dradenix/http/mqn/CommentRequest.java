/*
 * Fetches a topic's comment list from the forum API, passing the caller's params map through
 * ForumBaseRequest.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicCommentList;

import java.util.HashMap;

/**
 * 话题的评论列表
 */
public class CommentRequest extends ForumBaseRequest<TopicCommentList> {

    public CommentRequest(HashMap<String, String> params) {
        super("topiccomment/json/get_comment_list", params);
    }
}
