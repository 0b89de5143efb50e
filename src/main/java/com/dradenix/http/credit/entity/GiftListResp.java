/*
 * Gson-mapped gift list reply. Each Gift can also pass between components as a Parcel:
 * writeToParcel and the Parcel constructor walk the same eight fields in the same order, and
 * CREATOR rebuilds an instance. The outer response itself is not Parcelable.
 */
package com.dradenix.http.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class GiftListResp extends MJBaseRespRc {

    @SerializedName("gift_list")
    public List<Gift> gift_list;

    public static class Gift implements Parcelable {

        /**
         * gift_id and expire_seconds are longs and use writeLong and readLong, so switching either
         * side to an int call would misalign every field after it.
         */
        @SerializedName("gift_id")
        public long gift_id;

        @SerializedName("grade")
        public int grade;

        @SerializedName("star")
        public int star;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("use_status")
        public int use_status;

        @SerializedName("expire_seconds")
        public long expire_seconds;

        @SerializedName("type")
        public int type;

        /**
         * The order here is the Parcel format, and the Parcel constructor must read in the
         * identical sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.gift_id);
            dest.writeInt(this.grade);
            dest.writeInt(this.star);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeInt(this.use_status);
            dest.writeLong(this.expire_seconds);
            dest.writeInt(this.type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor.
         */
        public Gift() {
        }

        protected Gift(Parcel in) {
            this.gift_id = in.readLong();
            this.grade = in.readInt();
            this.star = in.readInt();
            this.name = in.readString();
            this.desc = in.readString();
            this.use_status = in.readInt();
            this.expire_seconds = in.readLong();
            this.type = in.readInt();
        }

        /**
         * Android finds this by the exact name CREATOR. newArray only allocates an empty array of
         * the requested size.
         */
        public static final Creator<Gift> CREATOR = new Creator<Gift>() {
            @Override
            public Gift createFromParcel(Parcel source) {
                return new Gift(source);
            }

            @Override
            public Gift[] newArray(int size) {
                return new Gift[size];
            }
        };
    }

}
