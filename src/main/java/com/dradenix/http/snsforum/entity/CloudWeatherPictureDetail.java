/*
 * Holds a cloud weather picture's detail and makes it Parcelable so it can be passed between
 * Android components. The Parcel constructor and writeToParcel handle the same fields in the same
 * order: is_cloud, anti_cloud_msg, id, url, width, height, location, take_time, the tag list, then
 * the five cloud strings. Keep both sides in step when adding a field.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * picture_detail页面badge标签信息
 *
 */
public class CloudWeatherPictureDetail extends MJBaseRespRc implements Parcelable {

    /**
     * Android calls CREATOR to rebuild instances from a Parcel through the protected constructor;
     * newArray only allocates an empty typed array.
     */
    public static final Creator<CloudWeatherPictureDetail> CREATOR = new Creator<CloudWeatherPictureDetail>() {
        @Override
        public CloudWeatherPictureDetail createFromParcel(Parcel in) {
            return new CloudWeatherPictureDetail(in);
        }

        @Override
        public CloudWeatherPictureDetail[] newArray(int size) {
            return new CloudWeatherPictureDetail[size];
        }
    };
    public int is_cloud;
    public String anti_cloud_msg;
    public long id;
    public String url;
    public int width;
    public int height;
    public String location;
    public long take_time;
    /**
     * Each tag is a PictureDetail.PictureLable, whose CREATOR rebuilds the list on read.
     */
    public List<PictureDetail.PictureLable> tag_list;
    public String cloud_id;       // ID
    public String cloud_title;    // 标题
    public String cloud_chance;   // 概率
    public String cloud_desc;     // 描述，不用
    public String cloud_weather;  // 天气，不用

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this empty
     * one keeps plain construction possible.
     */
    public CloudWeatherPictureDetail() {
    }

    /**
     * Reads in the exact order writeToParcel writes. A change on one side only shifts every later
     * read; for example, swapping width and height here would swap the two values.
     */
    protected CloudWeatherPictureDetail(Parcel in) {
        is_cloud = in.readInt();
        anti_cloud_msg = in.readString();
        id = in.readLong();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        location = in.readString();
        take_time = in.readLong();
        tag_list = in.createTypedArrayList(PictureDetail.PictureLable.CREATOR);
        cloud_id = in.readString();
        cloud_title = in.readString();
        cloud_chance = in.readString();
        cloud_desc = in.readString();
        cloud_weather = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_cloud);
        dest.writeString(anti_cloud_msg);
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(location);
        dest.writeLong(take_time);
        // writeTypedList pairs with createTypedArrayList on read; a null list is written as a
        // marker and read back as null.
        dest.writeTypedList(tag_list);
        dest.writeString(cloud_id);
        dest.writeString(cloud_title);
        dest.writeString(cloud_chance);
        dest.writeString(cloud_desc);
        dest.writeString(cloud_weather);
    }
}
