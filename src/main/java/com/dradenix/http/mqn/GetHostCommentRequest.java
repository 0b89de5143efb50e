/*
 * Fetches only the topic owner's comments, parsed into TopicCommentList like the full comment list
 * request.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicCommentList;

import java.util.HashMap;

/**
 * 只看楼主的评论
 */
public class GetHostCommentRequest extends ForumBaseRequest<TopicCommentList> {

    public GetHostCommentRequest(HashMap<String, String> params) {
        super("topiccomment/json/get_host_comment_list", params);
    }
}
