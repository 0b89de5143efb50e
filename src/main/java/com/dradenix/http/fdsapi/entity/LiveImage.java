/*
 * Parcelable picture adapter that returns path, width and height from the IPictureImpl getters and
 * fixed defaults from the rest. The Parcel constructor and writeToParcel use the same order, path
 * then width then height, and CREATOR rebuilds instances from a Parcel.
 */
package com.dradenix.http.fdsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.entity.IPictureImpl;

public class LiveImage extends IPictureImpl {

    public String path;

    public int width;

    public int height;

    @Override
    public String url() {
        return path;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    /**
     * No id, nick or watermark data is stored, so these getters return 0, an empty string and
     * false.
     */
    @Override
    public long id() {
        return 0;
    }

    @Override
    public String getNick() {
        return "";
    }

    @Override
    public boolean showWatermark() {
        return false;
    }

    /**
     * The only declared constructor, so every instance is built from a Parcel.
     */
    public LiveImage(Parcel parcel) {
        path = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveImage> CREATOR = new Parcelable.Creator<LiveImage>() {
        @Override
        public LiveImage createFromParcel(Parcel in) {
            return new LiveImage(in);
        }

        @Override
        public LiveImage[] newArray(int size) {
            return new LiveImage[size];
        }
    };
}
