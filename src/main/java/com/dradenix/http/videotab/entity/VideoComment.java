/*
 * A top-level video comment that exposes its server fields through the getters of
 * LiveViewCommentImpl, so code written against that base can read it without knowing the video
 * types. Replies live in reply_comment_list. That list is null until the server sends one or
 * addReplyComment creates it, so getReplyCommentList can return null. expandMoreComment is private
 * local state, changed only through its setter and not filled from any server field.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频的一级评论; its replies are VideoReplyComment items in reply_comment_list.
 */
public class VideoComment extends LiveViewCommentImpl<VideoReplyComment> {
    public long comment_id;
    public long sns_id;
    public String nick;
    public String face;
    /**
     * The field keeps the spelling offical_type and is exposed under getOfficialType.
     */
    public int offical_type;
    public long create_time;
    public String comment;
    public String location;
    public int praise_num;
    public boolean is_praise;
    public List<VideoReplyComment> reply_comment_list;
    public List<AtInfo> refer_user_list;
    private boolean expandMoreComment;

    /**
     * Creates the list on first use, so a comment parsed without replies can still take a newly
     * posted one; each reply is appended at the end.
     */
    public void addReplyComment(VideoReplyComment reply) {
        if (reply_comment_list == null) {
            reply_comment_list = new ArrayList<>();
        }
        reply_comment_list.add(reply);
    }

    @Override
    public long getSnsId() {
        return sns_id;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getFace() {
        return face;
    }

    @Override
    public int getOfficialType() {
        return offical_type;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public long getCreateTime() {
        return create_time;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public long getCommentId() {
        return comment_id;
    }

    /**
     * Returns praise_num under the base class's method name getCommentPtaiseNum.
     */
    @Override
    public int getCommentPtaiseNum() {
        return praise_num;
    }

    @Override
    public boolean getCommentPraised() {
        return is_praise;
    }

    @Override
    public boolean getExpandMoreComment() {
        return expandMoreComment;
    }

    @Override
    public void setExpandMoreComment(boolean expand) {
        expandMoreComment = expand;
    }

    @Override
    public List<VideoReplyComment> getReplyCommentList() {
        return reply_comment_list;
    }
}
