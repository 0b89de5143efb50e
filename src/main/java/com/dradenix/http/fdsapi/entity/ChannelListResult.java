/*
 * Channel list response whose channels are Parcelable, so one can travel in a page's arguments.
 * Each Channel writes its id and then its name, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.dradenix.http.fdsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 频道列表
 */
public class ChannelListResult extends MJBaseRespRc {
    public List<Channel> channel_list;

    /**
     * Parcelable, so that a channel's page gets it in its arguments.
     */
    public static class Channel implements Parcelable {
        public long channel_id;
        public String channel_name;

        public Channel() {
        }

        /**
         * Must read channel_id as a long before channel_name, mirroring writeToParcel; swapping
         * either side misreads both fields.
         */
        protected Channel(Parcel in) {
            channel_id = in.readLong();
            channel_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(channel_id);
            dest.writeString(channel_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Channel> CREATOR = new Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel in) {
                return new Channel(in);
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };
    }
}
