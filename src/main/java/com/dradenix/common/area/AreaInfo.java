/*
 * Holds one city entry: its IDs, names, a list position (city_index) and the isLocation,
 * isFootStep and isSetByManual flags. Equality, hashing and the cache key all treat every located
 * area as one entry and other areas by cityId, so equal objects share the same getCacheKey, which
 * is -99 for any located area. Instances can be reused through a pool of up to 10 using acquire
 * and release. They also travel as a Parcelable, and the field order must match between writing
 * and reading.
 */
package com.dradenix.common.area;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public class AreaInfo implements Comparable, Parcelable {
    /**
     * id
     */
    public int id;
    /**
     * moji city id
     */
    public int cityId;
    public String cityName;
    public boolean isFootStep;
    public boolean isLocation;
    public String streetName;
    /**
     * 时间戳
     */
    public String timestamp;
    /**
     * city_index
     */
    public int city_index = -1;
    /**
     * 是否被手动设置过
     */
    public boolean isSetByManual;
    public String extra;

    public AreaInfo() {
    }

    /**
     * Holds at most 10 released instances; it is synchronized, so acquire and release can be
     * called from different threads.
     */
    private static final Pools.SynchronizedPool<AreaInfo> sPool = new Pools.SynchronizedPool<>(10);

    @NonNull
    public static AreaInfo acquire() {
        // Creates a new instance when the pool is empty. A pooled instance has empty-string text
        // fields from clear(), while a new one has null text fields.
        AreaInfo instance = sPool.acquire();
        return (instance != null) ? instance : new AreaInfo();
    }

    /**
     * city_index is reset to -1 to match its field initializer rather than to 0.
     */
    private void clear() {
        id = 0;
        cityId = 0;
        cityName = "";
        isLocation = false;
        streetName = "";
        timestamp = "";
        city_index = -1;
        isFootStep = false;
        isSetByManual = false;
        extra = "";
    }

    /**
     * Callers must not use the object after release, because acquire may hand it out again.
     * Returns false when the pool is already full, and the object is then just dropped.
     */
    public boolean release() {
        clear();
        return sPool.release(this);
    }

    /**
     * Sorts by ascending city_index, then puts the located city before others with the same index.
     * An argument that is not an AreaInfo compares as equal. Example: indexes 2 and 5 give -3;
     * with equal indexes, this located and the other not located gives -1.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof AreaInfo) {
            AreaInfo another = (AreaInfo) o;

            // 地址指数相同，则比较下是否为定位城市
            if (this.city_index != another.city_index) {
                return this.city_index - another.city_index;
            }
            if (!this.isLocation && another.isLocation) {
                return 1;
            } else if (this.isLocation && !another.isLocation) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Any two located areas are equal whatever their cityId. A located and a non-located area are
     * never equal, and two non-located areas are equal when their cityId matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        boolean isEquals = false;
        if (o instanceof AreaInfo) {
            boolean curIsLocation = this.isLocation;
            boolean anotherIsLocation = ((AreaInfo) o).isLocation;
            if (curIsLocation) {
                isEquals = anotherIsLocation;
            } else {
                isEquals = !anotherIsLocation && ((AreaInfo) o).cityId == cityId;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Uses the cache key so that equal objects hash alike: -99 for located areas and cityId
        // otherwise.
        return getCacheKey();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly; booleans are written as
        // the ints 1 or 0.
        dest.writeInt(id);
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeInt(isLocation ? 1 : 0);
        dest.writeString(streetName);
        dest.writeString(timestamp);
        dest.writeInt(city_index);
        dest.writeInt(isFootStep ? 1 : 0);
        dest.writeInt(isSetByManual ? 1 : 0);
        dest.writeString(extra);
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel source) {
            return new AreaInfo(source);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes; any int other than 1 reads back as false.
     */
    public AreaInfo(Parcel source) {
        id = source.readInt();
        cityId = source.readInt();
        cityName = source.readString();
        isLocation = source.readInt() == 1;
        streetName = source.readString();
        timestamp = source.readString();
        city_index = source.readInt();
        isFootStep = source.readInt() == 1;
        isSetByManual = source.readInt() == 1;
        extra = source.readString();
    }

    /**
     * The key shared by every located area. A non-located area whose cityId is -99 produces the
     * same key.
     */
    private static final int CACHE_KEY = -99;

    /**
     * 定位城市指定为 -99,其他城市为cityId
     */
    public static int getCacheKey(int cityId, boolean isLocation) {
        return isLocation ? CACHE_KEY : cityId;
    }

    public int getCacheKey() {
        return getCacheKey(cityId, isLocation);
    }

    @Override
    public String toString() {
        // Shows the street only for located areas and isFootStep only for other areas.
        final StringBuilder sb = new StringBuilder("AreaInfo{");
        sb.append("idx=").append(city_index);
        sb.append(", cityId=").append(cityId);
        sb.append(", name='").append(cityName);
        sb.append(", isLoc=").append(isLocation);
        if (isLocation) {
            sb.append(", street=").append(streetName);
        } else {
            sb.append(", FootStp=").append(isFootStep);
        }
        sb.append('}');
        return sb.toString();
    }
}
