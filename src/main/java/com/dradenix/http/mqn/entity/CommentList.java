package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 用户评论过的话题
 */
public class CommentList extends MJBaseRespRc {
    public String page_cursor;
    public List<Topic> list;

    public static class Topic implements Serializable {
    }
}
