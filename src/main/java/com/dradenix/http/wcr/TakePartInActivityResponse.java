/*
 * Holds the reply of the activity endpoints: the base response fields plus one Record, read from
 * the JSON key record. Record can be passed between Android components through a Parcel. Its
 * writeToParcel and its Parcel constructor must use the same five fields, in the same order and
 * with the same types, or values land in the wrong fields.
 */
package com.dradenix.http.wcr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 天气校正相关
 */
public class TakePartInActivityResponse  extends MJBaseRespRc {
    public static class Record implements Parcelable {
        @SerializedName("day_feed_left")
        public int day_feed_left;
        @SerializedName("day_share_left")
        public int day_share_left;
        @SerializedName("left_num")
        public int left_num;
        @SerializedName("sns_id")
        public long sns_id;
        @SerializedName("total")
        public int total;
        public Record() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the Parcel layout: int, int, int, long, int. The Parcel constructor
            // reads the fields back in exactly this order.
            dest.writeInt(this.day_feed_left);
            dest.writeInt(this.day_share_left);
            dest.writeInt(this.left_num);
            dest.writeLong(this.sns_id);
            dest.writeInt(this.total);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Called by CREATOR. sns_id is read with readLong to match the writeLong in writeToParcel.
         */
        protected Record(Parcel in) {
            this.day_feed_left = in.readInt();
            this.day_share_left = in.readInt();
            this.left_num = in.readInt();
            this.sns_id = in.readLong();
            this.total = in.readInt();
        }

        /**
         * Parcelable requires this field so Android can rebuild single Records and Record arrays
         * from a Parcel.
         */
        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel source) {
                return new Record(source);
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };
    }

    /**
     * Gson leaves this null when the JSON has no record key, so check it before reading its
     * fields.
     */
    @SerializedName("record")
    public Record record;
}
