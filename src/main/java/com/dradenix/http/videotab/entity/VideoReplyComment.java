/*
 * A reply under a video comment, adapted to LiveViewCommentImpl like VideoComment. It also answers
 * the reply-specific getters, mapping each one onto a single server field, so code working through
 * the base class can tell a reply from its parent comment.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

import java.util.List;

/**
 * 视频评论的回复. comment_id is the top-level comment, id this reply, reply_id the reply it answers
 * (0 for none).
 */
public class VideoReplyComment extends LiveViewCommentImpl {
    public long id;
    public long comment_id;
    public long reply_id;
    public long sns_id;
    public String nick;
    public String face;
    public int offical_type;
    public long create_time;
    public String comment;
    public String location;
    /**
     * to_sns_id and to_nick name the user being answered and are exposed by getToSnsId and
     * getReplyedNick.
     */
    public long to_sns_id;
    public String to_nick;
    public List<AtInfo> refer_user_list;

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

    /**
     * Returns the top-level comment's id, not this reply's; getReplyCommentId gives the reply's
     * own id.
     */
    @Override
    public long getCommentId() {
        return comment_id;
    }

    @Override
    public long getReplyCommentId() {
        return id;
    }

    @Override
    public long getReplyedCommentId() {
        // Returns 0 when the reply answers the top-level comment rather than another reply.
        return reply_id;
    }

    @Override
    public String getReplyedNick() {
        return to_nick;
    }

    @Override
    public long getToSnsId() {
        return to_sns_id;
    }
}
