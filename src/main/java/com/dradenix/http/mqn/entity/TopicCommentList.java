/*
 * Response with the comment count as a string and a list of TopicComment entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class TopicCommentList extends MJBaseRespRc {
    public String comment_count;
    public List<TopicComment> comment_list;
}
