/*
 * Parcelable feed entry that can be passed between Android components. The Parcel constructor and
 * writeToParcel read and write the same fields in the same order, and CREATOR rebuilds instances
 * from a Parcel. Cover is the nested parcelable image type stored in image_list. The clicked flag
 * is never written to the parcel, so it stays local to one instance.
 */
package com.dradenix.http.fdsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FeedItem implements Parcelable {
    /**
     * Set only through setClicked and never parcelled, so an item rebuilt by CREATOR starts with
     * clicked false.
     */
    private boolean clicked;

    public long feed_id;
    public long category_id;
    public String feed_title;
    public String source;
    public String full_feed_url;
    public int show_type;
    public int from_type;
    public int wap_type;
    public int sup_comment;
    public int sup_praise;
    public String click_parameter;
    public String general_type;
    public String partner_name;
    public String time;
    public List<Cover> image_list;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later read.
     */
    protected FeedItem(Parcel in) {
        feed_id = in.readLong();
        category_id = in.readLong();
        feed_title = in.readString();
        source = in.readString();
        full_feed_url = in.readString();
        show_type = in.readInt();
        from_type = in.readInt();
        wap_type = in.readInt();
        sup_comment = in.readInt();
        sup_praise = in.readInt();
        click_parameter = in.readString();
        general_type = in.readString();
        partner_name = in.readString();
        time = in.readString();
        // Rebuilds each element through Cover.CREATOR; a null list written by writeTypedList comes
        // back as null.
        image_list = in.createTypedArrayList(Cover.CREATOR);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * One-way: no method resets the flag to false.
     */
    public void setClicked() {
        clicked = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(feed_id);
        dest.writeLong(category_id);
        dest.writeString(feed_title);
        dest.writeString(source);
        dest.writeString(full_feed_url);
        dest.writeInt(show_type);
        dest.writeInt(from_type);
        dest.writeInt(wap_type);
        dest.writeInt(sup_comment);
        dest.writeInt(sup_praise);
        dest.writeString(click_parameter);
        dest.writeString(general_type);
        dest.writeString(partner_name);
        dest.writeString(time);
        dest.writeTypedList(image_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    /**
     * Static nested type, so it can be created without a FeedItem. Its parcel order is
     * full_image_url, then width, then height, and its Parcel constructor reads them in that
     * order.
     */
    public static class Cover implements Parcelable {
        public String full_image_url;
        public int image_width;
        public int image_height;

        protected Cover(Parcel in) {
            full_image_url = in.readString();
            image_width = in.readInt();
            image_height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(full_image_url);
            dest.writeInt(image_width);
            dest.writeInt(image_height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Cover> CREATOR = new Creator<Cover>() {
            @Override
            public Cover createFromParcel(Parcel in) {
                return new Cover(in);
            }

            @Override
            public Cover[] newArray(int size) {
                return new Cover[size];
            }
        };
    }
}
