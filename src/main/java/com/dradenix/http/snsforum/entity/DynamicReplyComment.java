/*
 * Holds one reply under a dynamic's comment and exposes it through the LiveViewCommentImpl
 * getters, so code written against that base type can show it. The fields keep the server's
 * snake_case names, and the getters map them to the base type's terms: getReplyCommentId returns
 * this reply's own id and getReplyedCommentId the reply it answers. The object can also travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order and with the same types, and CREATOR links the two.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

/**
 * Reply to a dynamic's comment. comment_id is the top-level comment it belongs to, id is this
 * reply's own id and reply_id the reply it answers (0 when it answers the comment itself).
 */
public class DynamicReplyComment extends LiveViewCommentImpl implements Parcelable {

    public long id;
    public long comment_id;
    public long reply_id;
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    /**
     * offical_title and sign have no getter in this class; they are only kept and carried through
     * the parcel.
     */
    public String offical_title;
    public String sign;
    public String comment;
    public long create_time;
    public String location;
    public long to_sns_id;
    public String to_nick;

    /**
     * The no-arg constructor leaves every field at its default (0, false or null) for code that
     * fills the public fields itself.
     */
    public DynamicReplyComment() {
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
    public boolean isVip() {
        return is_vip;
    }

    @Override
    public int getOfficialType() {
        return offical_type;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public long getCreateTime() {
        return create_time;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public long getCommentId() {
        return comment_id;
    }

    /**
     * Maps the base type's reply-comment id to this reply's own id, not to comment_id.
     */
    @Override
    public long getReplyCommentId() {
        return id;
    }

    /**
     * Returns reply_id, so a caller can tell a nested reply from a direct one by checking it
     * against 0.
     */
    @Override
    public long getReplyedCommentId() {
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

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(comment_id);
        dest.writeLong(reply_id);
        dest.writeLong(sns_id);
        // writeString accepts null, so a missing text comes back as null after the round trip.
        dest.writeString(nick);
        dest.writeString(face);
        // The boolean is stored as one byte, 1 for true and 0 for false; the constructor reads any
        // non-zero byte as true.
        dest.writeByte(is_vip ? (byte) 1 : (byte) 0);
        dest.writeInt(offical_type);
        dest.writeString(offical_title);
        dest.writeString(sign);
        dest.writeString(comment);
        dest.writeLong(create_time);
        dest.writeString(location);
        dest.writeLong(to_sns_id);
        dest.writeString(to_nick);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Any mismatch shifts
     * every later value: swapping the first two reads, for example, would silently exchange id and
     * comment_id.
     */
    protected DynamicReplyComment(Parcel in) {
        id = in.readLong();
        comment_id = in.readLong();
        reply_id = in.readLong();
        sns_id = in.readLong();
        nick = in.readString();
        face = in.readString();
        is_vip = in.readByte() != 0;
        offical_type = in.readInt();
        offical_title = in.readString();
        sign = in.readString();
        comment = in.readString();
        create_time = in.readLong();
        location = in.readString();
        to_sns_id = in.readLong();
        to_nick = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DynamicReplyComment> CREATOR = new Parcelable.Creator<DynamicReplyComment>() {
        @Override
        public DynamicReplyComment createFromParcel(Parcel source) {
            return new DynamicReplyComment(source);
        }

        @Override
        public DynamicReplyComment[] newArray(int size) {
            // Used when a Parcel holds an array of these; the new array's entries start as null.
            return new DynamicReplyComment[size];
        }
    };
}
