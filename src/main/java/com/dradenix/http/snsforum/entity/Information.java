/*
 * Holds a user's profile, as carried by InformationResult, and moves it between Android components
 * through a Parcel. writeToParcel and the protected Parcel constructor visit the same fields in
 * the same order. Booleans travel as 1/0 bytes and the tag list as a string list. CREATOR calls
 * that constructor to rebuild instances. The nested Tag is a separate parcelable id/name pair;
 * tag_list does not use it, since tag_list holds plain strings.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Information implements Parcelable {
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_following;
    public boolean is_followed;
    public int level;
    public String level_icon;
    public String offical_title;
    public int offical_type;
    // 官方的状态 //-1:保密 0:无认证 1:个人认证 2:企业认证 3:媒体 4:政府 5:其它
    public int offical_status;
    public String address;
    public String constel;
    public String sign;
    public ArrayList<String> tag_list;
    public int hot_count;
    public int praise_count;
    // 粉丝
    public int fans_count;
    public String bg_url;
    // 关注
    public int attention_count;
    public long register_time;
    public long upload_num;
    public int score;
    public boolean user_flag = true;
    public String user_abnormal_msg;
    public int is_collected;
    public int collection_count;
    public boolean is_vip;
    public int grade;
    public int star;
    public int ink_shell;

    /**
     * 代表用户数据库里“韧性”字段
     */
    public int inkrity;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read onto the wrong bytes.
     */
    protected Information(Parcel in) {
        // Set before any read; the byte read for user_flag further down replaces this value.
        user_flag = true;
        sns_id = in.readLong();
        nick = in.readString();
        face = in.readString();
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        is_following = in.readByte() != 0;
        is_followed = in.readByte() != 0;
        level = in.readInt();
        level_icon = in.readString();
        offical_title = in.readString();
        offical_type = in.readInt();
        offical_status = in.readInt();
        address = in.readString();
        constel = in.readString();
        sign = in.readString();
        // Pairs with writeStringList; a null list comes back as null rather than empty, so readers
        // still need to null-check tag_list.
        tag_list = in.createStringArrayList();
        hot_count = in.readInt();
        praise_count = in.readInt();
        fans_count = in.readInt();
        bg_url = in.readString();
        attention_count = in.readInt();
        register_time = in.readLong();
        upload_num = in.readLong();
        score = in.readInt();
        user_flag = in.readByte() != 0;
        user_abnormal_msg = in.readString();
        is_collected = in.readInt();
        collection_count = in.readInt();
        is_vip = in.readByte() != 0;
        grade = in.readInt();
        star = in.readInt();
        ink_shell = in.readInt();
        inkrity = in.readInt();
    }

    /**
     * The order of writes here is the wire format shared with the Parcel constructor. A new field
     * must go at the same position in both, for example right after inkrity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sns_id);
        dest.writeString(nick);
        dest.writeString(face);
        dest.writeByte((byte) (is_following ? 1 : 0));
        dest.writeByte((byte) (is_followed ? 1 : 0));
        dest.writeInt(level);
        dest.writeString(level_icon);
        dest.writeString(offical_title);
        dest.writeInt(offical_type);
        dest.writeInt(offical_status);
        dest.writeString(address);
        dest.writeString(constel);
        dest.writeString(sign);
        dest.writeStringList(tag_list);
        dest.writeInt(hot_count);
        dest.writeInt(praise_count);
        dest.writeInt(fans_count);
        dest.writeString(bg_url);
        dest.writeInt(attention_count);
        dest.writeLong(register_time);
        dest.writeLong(upload_num);
        dest.writeInt(score);
        dest.writeByte((byte) (user_flag ? 1 : 0));
        dest.writeString(user_abnormal_msg);
        dest.writeInt(is_collected);
        dest.writeInt(collection_count);
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeInt(grade);
        dest.writeInt(star);
        dest.writeInt(ink_shell);
        dest.writeInt(inkrity);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    /**
     * Parcelable id/name pair; its constructor reads tag_id then tag_name, matching the order in
     * its writeToParcel.
     */
    public static class Tag implements Parcelable {
        public long tag_id;
        public String tag_name;

        protected Tag(Parcel in) {
            tag_id = in.readLong();
            tag_name = in.readString();
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                return new Tag(in);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(tag_id);
            dest.writeString(tag_name);
        }
    }
}
