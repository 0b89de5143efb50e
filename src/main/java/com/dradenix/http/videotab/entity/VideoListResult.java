/*
 * One page of short videos with a cursor and int flags. VideoItem is both Serializable and
 * Parcelable. Its Parcel form writes and reads the fields in one fixed order and stores each
 * boolean as a single byte. has_more and show_at_button are ints compared against 1 rather than
 * booleans.
 */
package com.dradenix.http.videotab.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小视频列表(分页)
 */
public class VideoListResult extends MJBaseRespRc {
    public ArrayList<VideoItem> video_list;
    public String page_cursor;
    /** 1: 还有更多 */
    public int has_more;
    /** 1: 显示关注按钮 */
    public int show_at_button;
    public int tab_flag;

    /**
     * One video. Written to a Parcel in field order.
     */
    public static class VideoItem implements Serializable, Parcelable {
        public long video_id;
        public int type;
        public int video_type;
        /** 1: 广告, -1: 自定义视频广告 */
        public int video_property;
        public String video_desc;
        public String video_h5_url;
        public String cover_url;
        public int video_width;
        public int video_height;
        public String auth_nick;
        /** 1: 显示下载入口 */
        public int show_flag;
        public String icon_url;
        public String download_url;
        public String download_words;
        public boolean is_watermark;
        public boolean is_praise;
        public int praise_num;
        public int comment_num;
        /** 1: 审核中 */
        public int audit_status;

        /**
         * Leaves every field at its Java default and is used when an item is not rebuilt from a
         * Parcel.
         */
        public VideoItem() {
        }

        /**
         * This constructor must read in exactly the order writeToParcel writes. A Parcel has no
         * field names, so adding, removing or reordering a field on only one side shifts every
         * later value. For example, an int would be read where a String was written.
         */
        protected VideoItem(Parcel in) {
            this.video_id = in.readLong();
            this.type = in.readInt();
            this.video_type = in.readInt();
            this.video_property = in.readInt();
            this.video_desc = in.readString();
            this.video_h5_url = in.readString();
            this.cover_url = in.readString();
            this.video_width = in.readInt();
            this.video_height = in.readInt();
            this.auth_nick = in.readString();
            this.show_flag = in.readInt();
            this.icon_url = in.readString();
            this.download_url = in.readString();
            this.download_words = in.readString();
            // A boolean was written as one byte; any non-zero byte reads back as true.
            this.is_watermark = in.readByte() != 0;
            this.is_praise = in.readByte() != 0;
            this.praise_num = in.readInt();
            this.comment_num = in.readInt();
            this.audit_status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.video_id);
            dest.writeInt(this.type);
            dest.writeInt(this.video_type);
            dest.writeInt(this.video_property);
            dest.writeString(this.video_desc);
            dest.writeString(this.video_h5_url);
            dest.writeString(this.cover_url);
            dest.writeInt(this.video_width);
            dest.writeInt(this.video_height);
            dest.writeString(this.auth_nick);
            dest.writeInt(this.show_flag);
            dest.writeString(this.icon_url);
            dest.writeString(this.download_url);
            dest.writeString(this.download_words);
            // Each boolean goes out as one byte, 1 for true and 0 for false, which the reader
            // turns back with != 0.
            dest.writeByte(this.is_watermark ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_praise ? (byte) 1 : (byte) 0);
            dest.writeInt(this.praise_num);
            dest.writeInt(this.comment_num);
            dest.writeInt(this.audit_status);
        }

        @Override
        public int describeContents() {
            // Returning 0 marks that the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Android finds this static CREATOR field by name to rebuild a VideoItem from a Parcel;
         * without it unparcelling throws.
         */
        public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel source) {
                return new VideoItem(source);
            }

            @Override
            public VideoItem[] newArray(int size) {
                // Returns an array of nulls of the asked length, which typed-array unparcelling
                // then fills.
                return new VideoItem[size];
            }
        };
    }
}
