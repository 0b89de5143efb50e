/*
 * Carries one picture's path, camera flag and selection through Intents as a Parcelable, or
 * through Java serialization; the Parcel constructor and writeToParcel use the same field order,
 * which both sides depend on.
 */
package com.dradenix.multiselector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 图片实体类：one picture by its path (a file path or a content uri); two items with the same
 * path are the same picture.
 */
public class ImageItem implements Serializable, Parcelable {
    /** 图片路径 */
    public String path;
    /** 是否拍照得到：1 是 */
    public int isCamera;
    /** 是否选中 */
    public boolean selected;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        isCamera = in.readInt();
        // selected travels as one byte: 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        // selected and isCamera play no part here, and two items with null paths are equal, which
        // matches hashCode returning 0 for null.
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(isCamera);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
