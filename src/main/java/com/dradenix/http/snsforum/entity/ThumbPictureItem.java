/*
 * Parcelable picture reference with an id, a url and a size, so it can be passed between Android
 * components. writeToParcel writes the four fields and the Parcel constructor reads them back in
 * the same order, with CREATOR linking the two for the framework.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片详情页翻页用的一张图片：id、地址和尺寸
 */
public class ThumbPictureItem implements Parcelable {

    public long id;
    public String url;
    public int width;
    public int height;

    /**
     * Empty constructor for callers that set the public fields directly.
     */
    public ThumbPictureItem() {
    }

    protected ThumbPictureItem(Parcel in) {
        id = in.readLong();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor above.
        dest.writeLong(id);
        dest.writeString(url);
        // Width is written before height. Swapping them here without also changing the constructor
        // would flip every restored size, turning 1080x720 into 720x1080.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Nothing in the content needs file descriptors, so this returns 0.
        return 0;
    }

    public static final Parcelable.Creator<ThumbPictureItem> CREATOR = new Parcelable.Creator<ThumbPictureItem>() {
        @Override
        public ThumbPictureItem createFromParcel(Parcel source) {
            return new ThumbPictureItem(source);
        }

        @Override
        public ThumbPictureItem[] newArray(int size) {
            return new ThumbPictureItem[size];
        }
    };
}
