/*
 * Response holding a list of postmarks. Each Postmark carries an id, name, image URL, template
 * image URL and font color, and it implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dradenix.http.postcard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class PostmarkListResult extends MJBaseRespRc {

    public ArrayList<Postmark> postmark_list;

    /**
     * Static nested, so it can be built and parcelled without an enclosing list result.
     */
    public static class Postmark implements Parcelable {
        /**
         * 戳id
         */
        public long id;
        /**
         * 戳名称
         */
        public String name;
        public String url;
        /**
         * 模板图url
         */
        public String template_url;

        public String font_color;

        public Postmark() {

        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is long id, then name, url, template_url and font_color. Changing one side
         * without the other would put each string into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.template_url);
            dest.writeString(this.font_color);
        }

        /**
         * Reads the long first, matching writeToParcel, then the four strings in their written
         * order.
         */
        protected Postmark(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.url = in.readString();
            this.template_url = in.readString();
            this.font_color = in.readString();
        }

        /**
         * Android uses this creator to turn Parcel data back into Postmark instances and arrays.
         */
        public static final Parcelable.Creator<Postmark> CREATOR = new Parcelable.Creator<Postmark>() {
            @Override
            public Postmark createFromParcel(Parcel source) {
                return new Postmark(source);
            }

            @Override
            public Postmark[] newArray(int size) {
                return new Postmark[size];
            }
        };
    }
}
