/*
 * City-ranking response that can also move between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must stay mirror images: they write and read
 * the same fields in the same order, because a Parcel stores no field names. The nested CityRank
 * follows the same pattern for each ranked city. Each class exposes a CREATOR that Android uses to
 * rebuild instances from a Parcel.
 */
package com.dradenix.http.sunglow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class GlowCityRankBean extends MJBaseRespRc  implements Parcelable {

    /**
     * 记住，参数名不能变！！！！
     */
    public String city_rank;//我的排名
    public String cityName;//城市名称
    public AreaInfo userAreaInfo;
    public List<CityRank> list;

    public static class CityRank implements Parcelable {

        public long city_id;
        public String city_name;
        public int picture_num;
        public int x;

        /**
         * Reads a long, a string, an int and an int in exactly the order writeToParcel writes
         * them; reordering either side shifts every later value.
         */
        protected CityRank(Parcel in) {
            city_id = in.readLong();
            city_name = in.readString();
            picture_num = in.readInt();
            x = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(city_id);
            dest.writeString(city_name);
            dest.writeInt(picture_num);
            dest.writeInt(x);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CityRank> CREATOR = new Creator<CityRank>() {
            @Override
            public CityRank createFromParcel(Parcel in) {
                return new CityRank(in);
            }

            @Override
            public CityRank[] newArray(int size) {
                return new CityRank[size];
            }
        };
    }

    /**
     * userAreaInfo goes through writeParcelable, which also records its class, so the reader can
     * rebuild it with AreaInfo's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city_rank);
        dest.writeString(cityName);
        dest.writeParcelable(userAreaInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlowCityRankBean> CREATOR = new Creator<GlowCityRankBean>() {
        @Override
        public GlowCityRankBean createFromParcel(Parcel in) {
            return new GlowCityRankBean(in);
        }

        @Override
        public GlowCityRankBean[] newArray(int size) {
            return new GlowCityRankBean[size];
        }
    };

    protected GlowCityRankBean(Parcel in) {
        city_rank = in.readString();
        cityName = in.readString();
        userAreaInfo = in.readParcelable(AreaInfo.class.getClassLoader());
    }
}
