/*
 * Holds one card data item and moves it between components as a Parcelable, with Serializable as a
 * second path. The Parcel constructor reads the six fields in the same order that writeToParcel
 * writes them: type, level, levelDesc, draft, location, time. CREATOR hands that constructor to
 * the framework.
 */
package com.dradenix.http.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One data item of a card, e.g. the level of a city or spot. Written to a Parcel in field order.
 */
public class NewCardData implements Serializable, Parcelable {
    public int type;
    public int level;
    public String levelDesc;
    public String draft;
    public String location;
    public long time;

    public NewCardData() {
    }

    /**
     * Changing the order of these reads, or adding a field here without the same change in
     * writeToParcel, shifts every later read and corrupts the item.
     */
    protected NewCardData(Parcel in) {
        this.type = in.readInt();
        this.level = in.readInt();
        this.levelDesc = in.readString();
        this.draft = in.readString();
        this.location = in.readString();
        this.time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.level);
        dest.writeString(this.levelDesc);
        dest.writeString(this.draft);
        dest.writeString(this.location);
        dest.writeLong(this.time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewCardData> CREATOR = new Creator<NewCardData>() {
        @Override
        public NewCardData createFromParcel(Parcel source) {
            return new NewCardData(source);
        }

        @Override
        public NewCardData[] newArray(int size) {
            return new NewCardData[size];
        }
    };
}
