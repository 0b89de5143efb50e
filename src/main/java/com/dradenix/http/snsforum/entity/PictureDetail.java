/*
 * Full detail of one posted picture: author, location and weather, praise and follow state, tags,
 * moderation status and display flags. It adapts to IPicture by mapping id() to id, url() to
 * original_url and the size to width and height. The nick falls back to a generated label when
 * blank, and the watermark int becomes a boolean. Other IPicture methods keep IPictureImpl's
 * defaults. The object round-trips through a Parcel: writeToParcel calls the base method first,
 * which adds nothing. It then writes every field in the order the Parcel constructor reads them,
 * with tags as a typed list of PictureLable.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class PictureDetail extends IPictureImpl {
    public long id;
    public long sns_id;
    public String nick;
    public String face;
    public float longitude;
    public float latitude;
    public long city_id;
    public String city_name;
    public String message;
    public long create_time;
    public String path;
    public String original_url;
    public int width;
    public int height;
    public String location;
    public String weather;
    public String block_name;
    /**
     * 是否已点赞，false没有，true已点赞
     */
    public boolean is_praise;
    public int praise_num;
    public boolean is_following;
    public boolean is_followed;
    public String weather_msg;
    public String device;
    public long take_time;
    public ArrayList<PictureLable> tag_list;
    public String remark;
    public long activity_id;
    public String sign;
    /**
     * 官方认证标题
     */
    public String offical_title;
    /**
     * 官方标志，0：企业，1：个人认证， -1：无认证
     */
    public int offical_type;
    /***
     * 水印开关
     */
    public int is_watermark_show;
    public String msg;
    public int browse_num;
    public int is_collected;
    // 评论等级
    public int grade;
    // 评论权益
    public int star;
    /**
     * 审核状态 0=审核中 1= 正常 2=删除(审核失败)
     */
    public int picture_status;
    /**
     * 热门 0=不是 1=是
     */
    public int hot_status;
    public String delete_reason;

    public boolean is_vip;
    /**
     * 是否是天气联动接口
     */
    public boolean is_from_weather;

    /**
     * No-arg constructor for building an instance without a Parcel; every field starts at its Java
     * default.
     */
    public PictureDetail() {
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String url() {
        // Returns original_url alone and never consults path, so a null original_url yields a null
        // url.
        return original_url;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public String getNick() {
        // A null or empty nick is replaced by "墨友" followed by the numeric sns_id, so sns_id 1024
        // gives "墨友1024"; a non-empty nick is returned as is.
        return TextUtils.isEmpty(nick) ? "墨友" + sns_id : nick;
    }

    @Override
    public boolean showWatermark() {
        // Any nonzero value counts as on: 1 and also -1 give true, and only 0 gives false.
        return is_watermark_show != 0;
    }

    /**
     * Tag placed on the picture at tag_x and tag_y. Its parcel order is id, name, x, y; this
     * differs from the order the fields are declared in, but both methods share it.
     */
    public static class PictureLable implements Parcelable {

        public int tag_id;
        public float tag_x;
        public float tag_y;
        public String tag_name;

        /**
         * Must stay in step with writeToParcel below; reading a float where a string was written
         * would corrupt every field that follows.
         */
        protected PictureLable(Parcel in) {
            tag_id = in.readInt();
            tag_name = in.readString();
            tag_x = in.readFloat();
            tag_y = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tag_id);
            dest.writeString(tag_name);
            dest.writeFloat(tag_x);
            dest.writeFloat(tag_y);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PictureLable> CREATOR = new Creator<PictureLable>() {
            @Override
            public PictureLable createFromParcel(Parcel in) {
                return new PictureLable(in);
            }

            @Override
            public PictureLable[] newArray(int size) {
                return new PictureLable[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes nothing, so the stream still begins with id, which matches the
        // constructor's first read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeLong(this.sns_id);
        dest.writeString(this.nick);
        dest.writeString(this.face);
        dest.writeFloat(this.longitude);
        dest.writeFloat(this.latitude);
        dest.writeLong(this.city_id);
        dest.writeString(this.city_name);
        dest.writeString(this.message);
        dest.writeLong(this.create_time);
        dest.writeString(this.path);
        dest.writeString(this.original_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.location);
        dest.writeString(this.weather);
        dest.writeString(this.block_name);
        dest.writeByte(this.is_praise ? (byte) 1 : (byte) 0);
        dest.writeInt(this.praise_num);
        dest.writeByte(this.is_following ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_followed ? (byte) 1 : (byte) 0);
        dest.writeString(this.weather_msg);
        dest.writeString(this.device);
        dest.writeLong(this.take_time);
        // Pairs with createTypedArrayList(PictureLable.CREATOR) in the constructor. Each element
        // is written through PictureLable.writeToParcel, and a null list is read back as null.
        dest.writeTypedList(this.tag_list);
        dest.writeString(this.remark);
        dest.writeLong(this.activity_id);
        dest.writeString(this.sign);
        dest.writeString(this.offical_title);
        dest.writeInt(this.offical_type);
        dest.writeInt(this.is_watermark_show);
        dest.writeString(this.msg);
        dest.writeInt(this.browse_num);
        dest.writeInt(this.is_collected);
        dest.writeInt(this.grade);
        dest.writeInt(this.star);
        dest.writeInt(this.picture_status);
        dest.writeInt(this.hot_status);
        dest.writeString(this.delete_reason);
        dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
        // Last field written; a new field goes after this line and after the matching read at the
        // end of the constructor.
        dest.writeByte(this.is_from_weather ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads nothing for the base class, matching its empty writeToParcel. The reads follow the
     * write order exactly, so any change to one method must be mirrored in the other.
     */
    protected PictureDetail(Parcel in) {
        this.id = in.readLong();
        this.sns_id = in.readLong();
        this.nick = in.readString();
        this.face = in.readString();
        this.longitude = in.readFloat();
        this.latitude = in.readFloat();
        this.city_id = in.readLong();
        this.city_name = in.readString();
        this.message = in.readString();
        this.create_time = in.readLong();
        this.path = in.readString();
        this.original_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.location = in.readString();
        this.weather = in.readString();
        this.block_name = in.readString();
        // Comes back true for any nonzero byte; writeToParcel emits 1 or 0.
        this.is_praise = in.readByte() != 0;
        this.praise_num = in.readInt();
        this.is_following = in.readByte() != 0;
        this.is_followed = in.readByte() != 0;
        this.weather_msg = in.readString();
        this.device = in.readString();
        this.take_time = in.readLong();
        this.tag_list = in.createTypedArrayList(PictureLable.CREATOR);
        this.remark = in.readString();
        this.activity_id = in.readLong();
        this.sign = in.readString();
        this.offical_title = in.readString();
        this.offical_type = in.readInt();
        this.is_watermark_show = in.readInt();
        this.msg = in.readString();
        this.browse_num = in.readInt();
        this.is_collected = in.readInt();
        this.grade = in.readInt();
        this.star = in.readInt();
        this.picture_status = in.readInt();
        this.hot_status = in.readInt();
        this.delete_reason = in.readString();
        this.is_vip = in.readByte() != 0;
        this.is_from_weather = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray allocates an array of
     * nulls.
     */
    public static final Creator<PictureDetail> CREATOR = new Creator<PictureDetail>() {
        @Override
        public PictureDetail createFromParcel(Parcel source) {
            return new PictureDetail(source);
        }

        @Override
        public PictureDetail[] newArray(int size) {
            return new PictureDetail[size];
        }
    };
}
