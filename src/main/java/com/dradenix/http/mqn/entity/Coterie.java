/*
 * A forum section or circle, told apart by whether forum_id or square_id is set, passed between
 * components as a Parcelable or Serializable. writeToParcel writes the eight strings and then
 * is_point as one byte, and the Parcel constructor reads them back in that same order.
 */
package com.dradenix.http.mqn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 版块或圈子：有 forum_id 的是版块，有 square_id 的是圈子
 */
public class Coterie implements Serializable, Parcelable {
    public String id;
    public String forum_id;
    public String square_id;
    public String name;
    public String desc;
    public String colour;
    public String icon;
    public String path;
    /**
     * 是否显示红点
     */
    public boolean is_point;

    public Coterie() {
    }

    /**
     * The reads here must mirror writeToParcel's order exactly.
     */
    protected Coterie(Parcel in) {
        id = in.readString();
        forum_id = in.readString();
        square_id = in.readString();
        name = in.readString();
        desc = in.readString();
        colour = in.readString();
        icon = in.readString();
        path = in.readString();
        // is_point travels as a byte, 1 when true and 0 when false, and any nonzero byte reads
        // back as true.
        is_point = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(forum_id);
        dest.writeString(square_id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(colour);
        dest.writeString(icon);
        dest.writeString(path);
        dest.writeByte((byte) (is_point ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Coterie> CREATOR = new Creator<Coterie>() {
        @Override
        public Coterie createFromParcel(Parcel in) {
            return new Coterie(in);
        }

        @Override
        public Coterie[] newArray(int size) {
            return new Coterie[size];
        }
    };
}
