/*
 * A photo picked for upload, with its size, orientation, place, time, labels and source, made
 * Parcelable so it can pass between Android components. writeToParcel and the private Parcel
 * constructor must keep the same field order, since fields are written and read back purely by
 * position.
 */
package com.dradenix.newliveview.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.entity.Label;

import java.util.ArrayList;

public class LiveViewItem implements Parcelable {
    public static final String FILE_PREFIX = "file://";
    public ArrayList<Label> labels;
    public int width, height;
    public double longitude;
    public double latitude;
    public int orientation;
    public String lbs;
    public int location_type;
    public Uri originalUri;
    public Uri contentUri;
    public long time;
    public String model;
    public int isCamera = 0; //0不是拍照图片 1是拍照图片

    /**
     * Starts with an empty label list so callers can add labels without a null check.
     */
    public LiveViewItem() {
        labels = new ArrayList<Label>();
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same place
     * in both.
     */
    private LiveViewItem(Parcel source) {
        originalUri = Uri.parse(source.readString());
        contentUri = Uri.parse(source.readString());
        labels = source.readArrayList(Label.class.getClassLoader());
        width = source.readInt();
        height = source.readInt();
        longitude = source.readDouble();
        latitude = source.readDouble();
        orientation = source.readInt();
        lbs = source.readString();
        location_type = source.readInt();
        time = source.readLong();
        model = source.readString();
        isCamera = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Uri is written as an empty string rather than null, and the constructor parses
        // whatever string it reads back with Uri.parse.
        dest.writeString(originalUri == null ? "" : originalUri.toString());
        dest.writeString(contentUri == null ? "" : contentUri.toString());
        dest.writeList(labels);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(orientation);
        dest.writeString(lbs);
        dest.writeInt(location_type);
        dest.writeLong(time);
        dest.writeString(model);
        dest.writeInt(isCamera);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: the framework calls it to rebuild items, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<LiveViewItem> CREATOR = new Creator<LiveViewItem>() {
        @Override
        public LiveViewItem createFromParcel(Parcel source) {
            return new LiveViewItem(source);
        }

        @Override
        public LiveViewItem[] newArray(int size) {
            return new LiveViewItem[size];
        }
    };
}
