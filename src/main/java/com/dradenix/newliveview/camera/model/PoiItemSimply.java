/*
 * Turns location-search results (MJPoiItem) into a small Parcelable place record holding names,
 * title, address snippet and coordinates. The list form of convert runs each entry through the
 * single-item form and drops the ones it rejects, so results lacking a title or snippet never
 * reach callers. Equality and hashing depend only on title, snippet and type, so two records
 * compare equal even when their coordinates or region names differ. convert never sets type or
 * extraText; they stay 0 and null unless a caller assigns the public fields directly.
 */
package com.dradenix.newliveview.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.tool.Utils;

import java.util.ArrayList;

public class PoiItemSimply implements Parcelable {
    public String provinceName;
    public String cityName;
    public String regionName;
    public String title;
    public String snippet;
    public double latitude;
    public double longitude;
    public int type;
    public String extraText;

    /**
     * Never returns null: null or empty input gives an empty list. For example, three inputs where
     * one has an empty title give a two-entry list.
     */
    public static ArrayList<PoiItemSimply> convert(ArrayList<MJPoiItem> datas) {
        if (datas == null || datas.size() < 1) {
            return new ArrayList<PoiItemSimply>();
        }

        ArrayList<PoiItemSimply> items = new ArrayList<PoiItemSimply>();
        PoiItemSimply item;
        for (MJPoiItem data : datas) {
            item = convert(data);
            if (item == null) {
                continue;
            }
            items.add(item);
        }

        return items;
    }

    public static PoiItemSimply convert(MJPoiItem data) {
        if (data == null) {
            return null;
        }

        String provinceName = data.getProvinceName();
        String cityName = data.getCityName();
        String regionName = data.getAdName();
        String title = data.getTitle();
        String snippet = data.getSnippet();

        // A record needs both a title and a snippet to be kept; province, city and region may stay
        // null.
        if (Utils.isEmptyWithCheckNull(title) || Utils.isEmptyWithCheckNull(snippet)) {
            return null;
        }

        PoiItemSimply item = new PoiItemSimply();
        item.provinceName = provinceName;
        item.cityName = cityName;
        item.regionName = regionName;
        item.title = title;
        item.snippet = snippet;

        // Coordinates are copied from the result's point, while type and extraText keep their
        // defaults.
        MJLatLonPoint point = data.getLatLonPoint();
        item.latitude = point.getLat();
        item.longitude = point.getLng();

        return item;
    }

    /**
     * Two records are equal when title, snippet and type all match; every other field is ignored.
     * A null title or snippet on either object is first replaced by "" in that object, so null and
     * "" compare equal, and both objects keep the "" afterwards.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PoiItemSimply) {
            PoiItemSimply item = (PoiItemSimply) o;

            if (title == null) {
                title = "";
            }

            if (snippet == null) {
                snippet = "";
            }

            if (item.title == null) {
                item.title = "";
            }

            if (item.snippet == null) {
                item.snippet = "";
            }

            return title.equals(item.title) && snippet.equals(item.snippet) && type == item.type;
        }

        // Anything that is not a PoiItemSimply falls back to Object identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null title or snippet hashes like "", matching equals.
        int result = title == null ? 0 : title.hashCode();
        result = 31 * result + (snippet == null ? 0 : snippet.hashCode());
        return 31 * result + type;
    }

    public PoiItemSimply() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; the two must change together.
     */
    private PoiItemSimply(Parcel source) {
        provinceName = source.readString();
        cityName = source.readString();
        regionName = source.readString();
        title = source.readString();
        snippet = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        type = source.readInt();
        extraText = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(regionName);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        dest.writeString(extraText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiItemSimply> CREATOR = new Creator<PoiItemSimply>() {
        @Override
        public PoiItemSimply createFromParcel(Parcel source) {
            return new PoiItemSimply(source);
        }

        @Override
        public PoiItemSimply[] newArray(int size) {
            return new PoiItemSimply[size];
        }
    };
}
