package com.dradenix.http.snsforum;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the comment beans: every getter returns the empty value (0, false or null) until a
 * subclass maps it to its own fields. Two comments are equal when they have the same class,
 * comment id and reply id, so one survives the trip through an Intent as the same map key; a
 * comment without ids is equal only to itself.
 */
public class LiveViewCommentImpl<T> implements ILiveViewComment<T>, Serializable {

    @Override
    public long getSnsId() {
        return 0;
    }

    @Override
    public String getNick() {
        return null;
    }

    @Override
    public String getFace() {
        return null;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public int getOfficialType() {
        return 0;
    }

    @Override
    public int getGrade() {
        return 0;
    }

    @Override
    public int getStar() {
        return 0;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getComment() {
        return null;
    }

    @Override
    public long getCommentId() {
        return 0;
    }

    @Override
    public long getReplyCommentId() {
        return 0;
    }

    @Override
    public long getReplyedCommentId() {
        return 0;
    }

    @Override
    public String getReplyedNick() {
        return null;
    }

    @Override
    public long getToSnsId() {
        return 0;
    }

    @Override
    public int getCommentPtaiseNum() {
        return 0;
    }

    @Override
    public boolean getCommentPraised() {
        return false;
    }

    @Override
    public boolean getExpandMoreComment() {
        return false;
    }

    @Override
    public void setExpandMoreComment(boolean expand) {
    }

    @Override
    public List<T> getReplyCommentList() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        LiveViewCommentImpl<?> other = (LiveViewCommentImpl<?>) o;
        if (getCommentId() == 0 && getReplyCommentId() == 0) {
            return false;
        }
        return getCommentId() == other.getCommentId() && getReplyCommentId() == other.getReplyCommentId();
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(getCommentId()) + Long.hashCode(getReplyCommentId());
    }
}
