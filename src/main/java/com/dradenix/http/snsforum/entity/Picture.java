/*
 * Wraps one image for IPicture and fills in id, url, width and height; the other accessors keep
 * IPictureImpl's defaults. id() and url() each pick between two fields and prefer picture_id and
 * picture_url when they are set. Its seven fields are parcelled in one fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 一张图片的信息
 */
public class Picture extends IPictureImpl implements Parcelable {

    /**
     * 图片url
     */
    public String picture_url;

    /**
     * 图片ID
     */
    public long picture_id;

    public int width;
    public int height;

    /**
     * 拍照页path，分享页path
     */
    public String path;

    /**
     * 分享页ID
     */
    public long id;

    /**
     * 视频列表的动图
     */
    public String cover_sprite_url;

    public Picture(String pic_url) {
        this.picture_url = pic_url;
    }

    @Override
    public long id() {
        // A zero picture_id falls back to id: picture_id 0 with id 42 gives 42, while picture_id 7
        // gives 7 whatever id holds.
        return picture_id == 0 ? id : picture_id;
    }

    @Override
    public String url() {
        // A null or empty picture_url falls back to path, which may itself be null.
        return TextUtils.isEmpty(picture_url) ? path : picture_url;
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
    public int describeContents() {
        return 0;
    }

    /**
     * Does not call super, whose method writes nothing anyway; the order below must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picture_url);
        dest.writeLong(this.picture_id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.path);
        dest.writeLong(this.id);
        dest.writeString(this.cover_sprite_url);
    }

    protected Picture(Parcel in) {
        this.picture_url = in.readString();
        this.picture_id = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.path = in.readString();
        this.id = in.readLong();
        this.cover_sprite_url = in.readString();
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
