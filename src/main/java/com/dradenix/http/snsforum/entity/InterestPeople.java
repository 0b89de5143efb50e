/*
 * Compact record of a suggested user, with identity, official title and type, follow and VIP
 * flags, that travels through a Parcel via CREATOR.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestPeople implements Parcelable {
    public long sns_id;
    public String nick;
    public String face;
    public String offica_title;
    public int offica_type;
    public boolean is_concern;
    public boolean is_followed;
    public boolean is_vip;

    /**
     * Reads in the same order writeToParcel writes: the id, three strings, the type, then three
     * boolean bytes. Both methods must change together or later fields are misread.
     */
    protected InterestPeople(Parcel in) {
        sns_id = in.readLong();
        nick = in.readString();
        face = in.readString();
        offica_title = in.readString();
        offica_type = in.readInt();
        // A byte of 1 becomes true and 0 becomes false; any other nonzero byte also reads as true.
        is_concern = in.readByte() != 0;
        is_followed = in.readByte() != 0;
        is_vip = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sns_id);
        dest.writeString(nick);
        dest.writeString(face);
        dest.writeString(offica_title);
        dest.writeInt(offica_type);
        dest.writeByte((byte) (is_concern ? 1 : 0));
        dest.writeByte((byte) (is_followed ? 1 : 0));
        dest.writeByte((byte) (is_vip ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterestPeople> CREATOR = new Creator<InterestPeople>() {
        @Override
        public InterestPeople createFromParcel(Parcel in) {
            return new InterestPeople(in);
        }

        @Override
        public InterestPeople[] newArray(int size) {
            return new InterestPeople[size];
        }
    };
}
