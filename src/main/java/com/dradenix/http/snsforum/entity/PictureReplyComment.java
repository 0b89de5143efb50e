/*
 * Reply to a comment that maps its raw server fields onto the LiveViewCommentImpl accessors, so
 * shared comment code can read it, and that can be serialized whole. Most getters return one field
 * unchanged. The expand flag always reads false and its setter does nothing. The nested reply list
 * is always null.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.entity.AtInfo;

import java.io.Serializable;
import java.util.List;

public class PictureReplyComment extends LiveViewCommentImpl implements Serializable {
    //回复内容
    public String comment;
    public String sign;
    //回复时间
    public long create_time;
    //评论 ID
    public long comment_id;
    // 用户头像
    public String face;
    // 用户昵称
    public String nick;
    //用户 ID
    public long sns_id;
    public String offical_title;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //回复所对应的被回复评论 Id，如果不是回复其它评论，则为0
    public long reply_id;
    //回复的评论所对应的用户 ID，如果 reply_id=0，此字段也不会被序列化
    public long to_sns_id;
    //回复的评论所对应的用户昵称，如果 reply_id=0，此字段不会被序列化
    public String to_nick;
    //回复 ID
    public long id;
    //位置
    public String location;
    //要 AT 的人
    public List<AtInfo> refer_user_list;

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public long getSnsId() {
        return sns_id;
    }

    @Override
    public long getCreateTime() {
        return create_time;
    }

    @Override
    public String getFace() {
        return face;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public long getCommentId() {
        return comment_id;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public long getReplyedCommentId() {
        // Returns reply_id, which is 0 for a reply that targets no other comment; in that case
        // to_nick and to_sns_id may be absent, so check this first.
        return reply_id;
    }

    @Override
    public String getReplyedNick() {
        return to_nick;
    }

    /**
     * The reply's own id comes from id, while getCommentId returns the separate comment_id field.
     */
    @Override
    public long getReplyCommentId() {
        return id;
    }

    @Override
    public long getToSnsId() {
        return to_sns_id;
    }

    @Override
    public boolean getExpandMoreComment() {
        return false;
    }

    @Override
    public void setExpandMoreComment(boolean moreComment) {

    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List getReplyCommentList() {
        return null;
    }

    @Override
    public int getOfficialType() {
        return offical_type;
    }
}
