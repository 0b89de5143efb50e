/*
 * Represents one latitude/longitude pair as two doubles and makes it Parcelable so it can travel
 * through Android Parcels. writeToParcel and the Parcel constructor must use the same order,
 * latitude then longitude. Equality and hashing work on the raw double bits of both coordinates.
 */
package com.dradenix.location.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Point是java中表示经纬度信息的类。
 */
public class MJLatLonPoint implements Parcelable {
    private double lat;
    private double lng;

    /**
     * Android uses this to rebuild points from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<MJLatLonPoint> CREATOR = new Parcelable.Creator<MJLatLonPoint>() {

        @Override
        public MJLatLonPoint[] newArray(int size) {
            return new MJLatLonPoint[size];
        }

        @Override
        public MJLatLonPoint createFromParcel(Parcel source) {
            return new MJLatLonPoint(source);
        }
    };

    /**
     * 获取一个新构造的<strong>Point</strong>.
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public MJLatLonPoint(double latitude, double longitude) {
        this.lat = latitude;
        this.lng = longitude;
    }

    private MJLatLonPoint(Parcel parcel) {
        lat = parcel.readDouble();
        lng = parcel.readDouble();
    }

    /**
     * 返回该点的纬度。
     *
     * @return 纬度
     */
    public double getLat() {
        return lat;
    }

    /**
     * 返回该点的经度。
     *
     * @return 经度
     */
    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only two doubles and no file descriptors.
        return 0;
    }

    /**
     * 返回“纬度,经度”形式的字符串
     */
    @Override
    public String toString() {
        // For example, latitude 39.9 and longitude 116.4 give "39.9,116.4".
        return lat + "," + lng;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(lat);
        // Folds each 64-bit pattern into an int by XOR of its upper and lower 32 bits.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MJLatLonPoint other = (MJLatLonPoint) obj;
        // Comparing bit patterns makes NaN equal NaN but makes 0.0 differ from -0.0, which keeps
        // equals consistent with hashCode.
        if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat))
            return false;
        if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng))
            return false;
        return true;
    }

    /**
     * Setters change the hash, so a point must not be mutated while it is used as a hash key.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
