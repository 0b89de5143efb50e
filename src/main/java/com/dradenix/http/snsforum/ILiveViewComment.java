/*
 * Read model of a comment or reply for the comment list: author details, text, ids that tie a
 * reply to its parent, praise state, and an expand flag the list can change.
 */
package com.dradenix.http.snsforum;

import java.util.List;

/**
 * 评论（或回复）在评论列表中显示和操作所需的数据
 *
 * @param <T> 二级回复的类型
 */
public interface ILiveViewComment<T> {

    long getSnsId();

    String getNick();

    String getFace();

    boolean isVip();

    int getOfficialType();

    int getGrade();

    int getStar();

    String getLocation();

    long getCreateTime();

    String getComment();

    long getCommentId();

    /**
     * 回复自身的 id，一级评论为 0
     */
    long getReplyCommentId();

    /**
     * 被回复的评论 id，一级评论为 0
     */
    long getReplyedCommentId();

    String getReplyedNick();

    long getToSnsId();

    int getCommentPtaiseNum();

    boolean getCommentPraised();

    boolean getExpandMoreComment();

    /**
     * This is the only setter: the expand flag is mutable view state, and everything else is
     * read-only.
     */
    void setExpandMoreComment(boolean expand);

    List<T> getReplyCommentList();
}
