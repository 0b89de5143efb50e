/*
 * Holds one city offered on the add-city page so it can be passed between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and the type enum travels as its ordinal.
 */
package com.dradenix.areamanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.ugc.bean.HotCityListResp;

/**
 * 添加城市页的一个候选城市（热门城市、搜索结果或定位城市），可放进 Bundle 传递，也按 Gson 缓存
 */
public class CityItemRecord implements Parcelable {

    /**
     * 热门城市的来源
     */
    public enum CITY_TYPE {
        LOCATION_CITY, USER_ADD_CITY, SEARCH_CITY, UNKNOWN
    }

    public int cityID;
    public int newCityID;
    public String cityName = "";
    public String provinceName = "";
    public boolean isLocation;
    public CITY_TYPE cityType = CITY_TYPE.UNKNOWN;

    public CityItemRecord() {
    }

    /**
     * Only the ID and the name come from a hot-city entry: newCityID stays 0, provinceName stays
     * empty and isLocation stays false.
     */
    public CityItemRecord(HotCityListResp.HotCityItem item, CITY_TYPE type) {
        cityID = item.city_id;
        cityName = item.city_name;
        cityType = type;
    }

    protected CityItemRecord(Parcel in) {
        cityID = in.readInt();
        newCityID = in.readInt();
        cityName = in.readString();
        provinceName = in.readString();
        isLocation = in.readByte() != 0;
        // The ordinal is used as an index into values(), so both ends need the same enum order.
        // The read always gets an ordinal, because writeToParcel writes UNKNOWN in place of a null
        // type.
        cityType = CITY_TYPE.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityID);
        dest.writeInt(newCityID);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeByte((byte) (isLocation ? 1 : 0));
        // 旧缓存里没有 cityType，Gson 读出为 null
        dest.writeInt((cityType == null ? CITY_TYPE.UNKNOWN : cityType).ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityItemRecord> CREATOR = new Creator<CityItemRecord>() {
        @Override
        public CityItemRecord createFromParcel(Parcel in) {
            return new CityItemRecord(in);
        }

        @Override
        public CityItemRecord[] newArray(int size) {
            return new CityItemRecord[size];
        }
    };
}
