/*
 * A hot-city tile in the ITextPicture role: id, name as the title and path as the image, with a
 * fixed type of 0, no watermark and no nick. It is Parcelable and writes six fields, then reads
 * them back in the same order.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实景首页"热门城市"中的一个城市：城市名和一张图片；isAd 标记插入的广告位
 */
public class City extends ITextPicture {
    public long id;
    public String name;
    public String path;
    public int width;
    public int height;
    public boolean isAd;

    public City() {
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public int type() {
        return 0;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    @Override
    public boolean showWatermark() {
        return false;
    }

    @Override
    public String url() {
        return path;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public String titleSecond() {
        // Returns an empty string rather than null, unlike getNick.
        return "";
    }

    @Override
    public String remark() {
        return "";
    }

    @Override
    public String getNick() {
        return null;
    }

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
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        // The flag is written as 1 or 0, and the reader maps only 1 back to true.
        dest.writeInt(isAd ? 1 : 0);
    }

    /**
     * Reads in write order: a long, two strings, two ints, then the flag; any mismatch would shift
     * every later field.
     */
    protected City(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        isAd = in.readInt() == 1;
    }

    /**
     * Required by Parcelable so that City objects, or arrays of them, can be rebuilt from a
     * Parcel.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
