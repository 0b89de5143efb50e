/*
 * Models a comment on a dynamic, with its list of replies, behind the LiveViewCommentImpl
 * accessors, and makes it Parcelable. Most getters return a field directly. getToSnsId,
 * getReplyCommentId and getReplyedCommentId return 0, and getReplyedNick returns null.
 * writeToParcel and the Parcel constructor share one field order that both must keep.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

import java.util.ArrayList;
import java.util.List;

public class DynamicComment extends LiveViewCommentImpl<DynamicReplyComment>
        implements Parcelable {

    public long id;
    public long comment_id;
    public long sns_id;
    public String nick;
    public boolean is_vip;
    public String face;
    public String sign;
    public int offical_type;
    public String offical_title;
    public String comment;
    public long create_time;
    public String location;
    public long dynamic_id;
    /**
     * The only field with a setter here (setExpandMoreComment). It is also written to the Parcel,
     * so the expanded state survives a round trip.
     */
    public boolean expand;
    public ArrayList<DynamicReplyComment> reply_comment_list;

    /**
     * Declaring the protected Parcel constructor removes the implicit default, so this public
     * empty one is needed for plain construction.
     */
    public DynamicComment() {
    }


    @Override
    public long getSnsId() {
        return sns_id;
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
    public long getToSnsId() {
        return 0;
    }

    /**
     * Prefers id and falls back to comment_id only when id is 0. For example, id 0 with comment_id
     * 57 gives 57, while id 12 gives 12 whatever comment_id holds.
     */
    @Override
    public long getCommentId() {
        return id == 0 ? comment_id : id;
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
    public String getComment() {
        return comment;
    }

    @Override
    public String getReplyedNick() {
        return null;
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
    public long getCreateTime() {
        return create_time;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public boolean getExpandMoreComment() {
        return expand;
    }

    /**
     * Not an override, so the dynamic id can be reached only through this concrete type.
     */
    public long getDynamicId() {
        return dynamic_id;
    }

    @Override
    public List<DynamicReplyComment> getReplyCommentList() {
        return reply_comment_list;
    }

    @Override
    public void setExpandMoreComment(boolean expand) {
        this.expand = expand;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout: the Parcel constructor reads the same sequence, so any
     * change needs a matching edit there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.sns_id);
        dest.writeString(this.nick);
        dest.writeString(this.face);
        dest.writeString(this.comment);
        dest.writeLong(this.create_time);
        dest.writeString(this.location);
        dest.writeLong(this.dynamic_id);
        dest.writeTypedList(this.reply_comment_list);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.expand ? (byte) 1 : (byte) 0);
        dest.writeLong(this.comment_id);
        dest.writeString(this.sign);
        dest.writeString(this.offical_title);
        dest.writeInt(this.offical_type);
        dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step by step; a mismatch misreads every later value, because a Parcel
     * holds no field names.
     */
    protected DynamicComment(Parcel in) {
        this.id = in.readLong();
        this.sns_id = in.readLong();
        this.nick = in.readString();
        this.face = in.readString();
        this.comment = in.readString();
        this.create_time = in.readLong();
        this.location = in.readString();
        this.dynamic_id = in.readLong();
        // Uses DynamicReplyComment.CREATOR to rebuild each reply.
        this.reply_comment_list = in.createTypedArrayList(DynamicReplyComment.CREATOR);
        this.expand = in.readByte() != 0;
        this.comment_id = in.readLong();
        this.sign = in.readString();
        this.offical_title = in.readString();
        this.offical_type = in.readInt();
        this.is_vip = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild a DynamicComment from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<DynamicComment> CREATOR = new Parcelable.Creator<DynamicComment>() {
        @Override
        public DynamicComment createFromParcel(Parcel source) {
            return new DynamicComment(source);
        }

        @Override
        public DynamicComment[] newArray(int size) {
            return new DynamicComment[size];
        }
    };
}
