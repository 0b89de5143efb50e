/*
 * Holds one postcard's data: front image URL and Uris, back picture Uri, receiver and sender
 * names, postmark, text, template and postmark id. It implements Parcelable so it can be written
 * into a Parcel, for example inside an Intent. writeToParcel and the Parcel constructor handle the
 * same ten fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dradenix.postcard.domian;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.entity.IPictureImpl;

public class PostCardItem extends IPictureImpl {
    public static final String PREFIX = "http://images.example/";

    public String postcard_front_url;   // 明信片正面地址
    public Uri frontUri;  // 明信片正面地址
    public Uri backPictureUri;
    public String receive_name;
    public String send_name;
    public String post_mark;
    public String content;
    public int postcard_template_type;
    public String postcard_template_name;
    public long postmark_id;

    public PostCardItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postcard_front_url);
        dest.writeParcelable(this.frontUri, flags);
        dest.writeParcelable(this.backPictureUri, flags);
        dest.writeString(this.receive_name);
        dest.writeString(this.send_name);
        dest.writeString(this.post_mark);
        dest.writeString(this.content);
        dest.writeInt(this.postcard_template_type);
        dest.writeString(this.postcard_template_name);
        dest.writeLong(this.postmark_id);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the Uri class loader lets readParcelable
     * rebuild the two Uri values.
     */
    protected PostCardItem(Parcel in) {
        this.postcard_front_url = in.readString();
        this.frontUri = in.readParcelable(Uri.class.getClassLoader());
        this.backPictureUri = in.readParcelable(Uri.class.getClassLoader());
        this.receive_name = in.readString();
        this.send_name = in.readString();
        this.post_mark = in.readString();
        this.content = in.readString();
        this.postcard_template_type = in.readInt();
        this.postcard_template_name = in.readString();
        this.postmark_id = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild single items and arrays when the object is
     * unparcelled.
     */
    public static final Parcelable.Creator<PostCardItem> CREATOR = new Parcelable.Creator<PostCardItem>() {
        @Override
        public PostCardItem createFromParcel(Parcel source) {
            return new PostCardItem(source);
        }

        @Override
        public PostCardItem[] newArray(int size) {
            return new PostCardItem[size];
        }
    };
}
