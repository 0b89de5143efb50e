/*
 * Serializable top-level comment on a picture; it exposes its server fields through getters, with
 * PictureReplyComment as LiveViewCommentImpl's reply type. Besides server data it carries
 * list-building state: the ad flag, whether it has been recorded, its insert index in a list, and
 * whether its replies are expanded. The reply-target getters return only 0 or null, since this
 * class has no fields for a reply target.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.entity.AtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureComment extends LiveViewCommentImpl<PictureReplyComment> implements Serializable {
    public long sns_id;
    public String nick;
    public int offical_type;
    public String offical_title;
    public String face;
    public boolean is_vip;
    public long create_time;
    public long comment_id;
    /**
     * UI state that starts false; setExpandMoreComment changes it and getExpandMoreComment reads
     * it.
     */
    public boolean expandMoreComment;
    public String comment;
    public String location;
    public int praise_num;
    public boolean is_praise;
    // 评论等级
    public int grade;
    // 评论权益
    public int star;
    public ArrayList<PictureReplyComment> reply_comment_list;
    /**
     * 广告
     */
    private boolean isAd;
    public String sign;
    /**
     * 当前是否已经保存了
     */
    private boolean hasRecorded;
    /**
     * 融入到list 是，插入的位置
     */
    private int insertIndex;
    public List<AtInfo> refer_user_list;

    public boolean isAd() {
        return this.isAd;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
    }

    public boolean isHasRecorded() {
        return this.hasRecorded;
    }

    public void setHasRecorded(boolean hasRecorded) {
        this.hasRecorded = hasRecorded;
    }

    public int getInsertIndex() {
        return this.insertIndex;
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }


    public long getSnsId() {
        return sns_id;
    }

    public String getNick() {
        return nick;
    }

    public String getFace() {
        return face;
    }

    @Override
    public boolean isVip() {
        return is_vip;
    }

    public int getOfficialType() {
        return offical_type;
    }

    public String getLocation() {
        return location;
    }

    public long getCreateTime() {
        return create_time;
    }

    public String getComment() {
        return comment;
    }

    public long getCommentId() {
        return comment_id;
    }

    /**
     * Returns praise_num; callers rely on the method name exactly as spelled.
     */
    public int getCommentPtaiseNum() {
        return praise_num;
    }

    // 是否展开显示了二级评论
    public boolean getExpandMoreComment() {
        return expandMoreComment;
    }

    @Override
    public long getReplyCommentId() {
        // Fixed at 0 whatever the instance holds; getReplyedCommentId and getToSnsId likewise
        // return 0, and getReplyedNick returns null.
        return 0;
    }

    @Override
    public long getReplyedCommentId() {
        return 0;
    }

    public int getGrade() {
        return grade;
    }

    @Override
    public int getStar() {
        return star;
    }

    public List<PictureReplyComment> getReplyCommentList() {
        // Returns the live list, not a copy, so changes made through it alter this comment; it is
        // null when no replies were set.
        return reply_comment_list;
    }

    public boolean getCommentPraised() {
        return is_praise;
    }

    public void setExpandMoreComment(boolean isExpand) {
        expandMoreComment = isExpand;
    }

    @Override
    public long getToSnsId() {
        return 0;
    }

    @Override
    public String getReplyedNick() {
        return null;
    }
}
