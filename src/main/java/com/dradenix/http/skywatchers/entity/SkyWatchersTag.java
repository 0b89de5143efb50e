/*
 * A tag with an id and a title, made Parcelable so SkyWatchersPicture can nest it. The Parcel
 * constructor reads id then title, the same order writeToParcel writes them. SkyWatchersPicture
 * uses CREATOR to rebuild its tag list.
 */
package com.dradenix.http.skywatchers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyWatchersTag implements Parcelable {
    public String title;
    public long id;

    public SkyWatchersTag() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
    }

    protected SkyWatchersTag(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<SkyWatchersTag> CREATOR = new Parcelable.Creator<SkyWatchersTag>() {
        @Override
        public SkyWatchersTag createFromParcel(Parcel source) {
            return new SkyWatchersTag(source);
        }

        @Override
        public SkyWatchersTag[] newArray(int size) {
            return new SkyWatchersTag[size];
        }
    };
}
