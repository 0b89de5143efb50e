/*
 * Postcard image entry that plugs into the IPictureImpl picture abstraction and can be passed
 * through an Android Parcel. url() supplies the picture address, width and height come from the
 * base class, and writeToParcel together with the Parcel constructor move six fields in one fixed
 * order. The public no-arg constructor is for building an instance directly.
 */
package com.dradenix.http.postcard.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.entity.IPictureImpl;

public class PostCard extends IPictureImpl  {
    public String url;
    public String postcard_send_name ;
    public String postcard_front_url;
    public String postcard_back_url;
    public Uri postcard_front_uri;
    public Uri postcard_back_uri;

    public PostCard(){

    }



    @Override
    public int height() {
        return super.height();
    }

    /**
     * Returns the url field, not postcard_front_url, so url must be set for the picture address to
     * be non-null.
     */
    @Override
    public String url() {
        return this.url;
    }

    @Override
    public int width() {
        return super.width();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is front URL, back URL, front URI, back URI, url, sender name. The
     * Parcel constructor must read in exactly that order, or the values shift into the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postcard_front_url);
        dest.writeString(this.postcard_back_url);
        dest.writeParcelable(this.postcard_front_uri, flags);
        dest.writeParcelable(this.postcard_back_uri, flags);
        dest.writeString(this.url);
        dest.writeString(this.postcard_send_name);
    }

    protected PostCard(Parcel in) {
        this.postcard_front_url = in.readString();
        this.postcard_back_url = in.readString();
        // Reading with the Uri class loader lets the parcelled Uri objects be recreated.
        this.postcard_front_uri = in.readParcelable(Uri.class.getClassLoader());
        this.postcard_back_uri = in.readParcelable(Uri.class.getClassLoader());
        this.url = in.readString();
        this.postcard_send_name = in.readString();
    }

    /**
     * Android uses this creator to rebuild PostCard objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PostCard> CREATOR = new Parcelable.Creator<PostCard>() {
        @Override
        public PostCard createFromParcel(Parcel source) {
            return new PostCard(source);
        }

        @Override
        public PostCard[] newArray(int size) {
            return new PostCard[size];
        }
    };
}
