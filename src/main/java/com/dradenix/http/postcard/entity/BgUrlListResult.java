/*
 * Response listing postcard back templates. Each Model is Parcelable, so it can be carried in a
 * Bundle or Intent.
 */
package com.dradenix.http.postcard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 明信片背面模板
 */
public class BgUrlListResult extends MJBaseRespRc {
    public List<Model> bg_list;

    public static class Model implements Parcelable {
        public String name;
        public String url;
        /** 文字颜色 */
        public String color;
        public int model_type;
        /** 1: 会员模板 */
        public int is_vip;

        public Model() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A new field must be
         * added to both methods at the same position, or every later field is read from the wrong
         * slot.
         */
        protected Model(Parcel in) {
            name = in.readString();
            url = in.readString();
            color = in.readString();
            model_type = in.readInt();
            is_vip = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(color);
            dest.writeInt(model_type);
            dest.writeInt(is_vip);
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild a Model from a Parcel; newArray
         * only allocates an empty array of the requested size.
         */
        public static final Creator<Model> CREATOR = new Creator<Model>() {
            @Override
            public Model createFromParcel(Parcel in) {
                return new Model(in);
            }

            @Override
            public Model[] newArray(int size) {
                return new Model[size];
            }
        };
    }
}
