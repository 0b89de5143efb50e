/*
 * Fetches the topics a user commented on, as a paged CommentList, using the given params map.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.CommentList;

import java.util.HashMap;

/**
 * 用户发表的评论
 */
public class GetMyCommentRequest extends ForumBaseRequest<CommentList> {

    public GetMyCommentRequest(HashMap<String, String> params) {
        super("user/json/get_my_comment", params);
    }
}
