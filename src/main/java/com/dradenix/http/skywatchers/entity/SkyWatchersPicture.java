/*
 * One picture in the flow, passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle fields in exactly the same order: id, path, width, height,
 * is_subsidy, location, tag_list. If the order differs, later fields are read from the wrong
 * positions.
 */
package com.dradenix.http.skywatchers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkyWatchersPicture implements Parcelable {

  public boolean is_subsidy;
  public long id;
  public String location;
  public String path;
  public int width;
  public int height;
  public List<SkyWatchersTag> tag_list;

  public SkyWatchersPicture() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.path);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    // The flag travels as one byte, 1 or 0; the reader treats any non-zero byte as true.
    dest.writeByte(this.is_subsidy ? (byte) 1 : (byte) 0);
    dest.writeString(this.location);
    dest.writeTypedList(this.tag_list);
  }

  protected SkyWatchersPicture(Parcel in) {
    this.id = in.readLong();
    this.path = in.readString();
    this.width = in.readInt();
    this.height = in.readInt();
    this.is_subsidy = in.readByte() != 0;
    this.location = in.readString();
    // Tags are rebuilt with SkyWatchersTag.CREATOR to match writeTypedList; a null list written on
    // one side comes back as null.
    this.tag_list = in.createTypedArrayList(SkyWatchersTag.CREATOR);
  }

  public static final Parcelable.Creator<SkyWatchersPicture> CREATOR = new Parcelable.Creator<SkyWatchersPicture>() {
    @Override
    public SkyWatchersPicture createFromParcel(Parcel source) {
      return new SkyWatchersPicture(source);
    }

    @Override
    public SkyWatchersPicture[] newArray(int size) {
      return new SkyWatchersPicture[size];
    }
  };
}
