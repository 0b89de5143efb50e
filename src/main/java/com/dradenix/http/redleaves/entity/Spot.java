/*
 * Carries one attraction between the network layer and the screens. Gson can fill it from JSON,
 * clone can copy it, and it can go to a Serializable stream or through an Android Parcel.
 * writeToParcel and the Parcel constructor move the same eleven fields in the same order. CREATOR
 * rebuilds instances and arrays from a Parcel.
 */
package com.dradenix.http.redleaves.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Spot implements Serializable, Parcelable, Cloneable {
    public int attraction_id;
    //景点名称
    public String attraction_name;
    //距离
    public String distance;
    //图片url
    public String pic_url;
    //最佳观赏时间
    public String best_date;
    //景点实况图片数量
    public String attraction_pic_num;
    //订阅状态
    public int sub_state;
    //订阅状态 （覆盖原sub_state字段，后期删除）
    @SerializedName("push_status")
    public int mPushStatus;
    //0:默认，未订阅，1：订阅，2：开启推送，3：关闭推送
    // 1：景区，2：景点，3：小类，0：大类（搜索历史记录也用到该字段，其它字段为了统一可不填）
    public int type;
    //景区观赏状态（覆盖原sub_state字段，后期删除）
    //点后：0：暂未变色，1：变色中，2：已变色，3 已落叶
    //景点观赏状态,（覆盖原state字段，后期删除）
    //点后：0：不确定，1：未变色，2：变色中，3：已变色
    public int attraction_state;
    //搜索距离:0为1km以内，1为10km以内，2为50km以内
    public int distanceType;


    /**
     * Leaves every field at its default: zero for ints and null for strings.
     */
    public Spot() {

    }

    /**
     * Shallow copy via Object.clone. All fields are ints or Strings, so the copy shares only
     * immutable strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor; a new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attraction_id);
        dest.writeString(this.attraction_name);
        dest.writeString(this.distance);
        dest.writeString(this.pic_url);
        dest.writeString(this.best_date);
        dest.writeString(this.attraction_pic_num);
        dest.writeInt(this.sub_state);
        dest.writeInt(this.mPushStatus);
        dest.writeInt(this.type);
        dest.writeInt(this.attraction_state);
        dest.writeInt(this.distanceType);
    }

    public Spot(Parcel in) {
        this.attraction_id = in.readInt();
        this.attraction_name = in.readString();
        this.distance = in.readString();
        this.pic_url = in.readString();
        this.best_date = in.readString();
        this.attraction_pic_num = in.readString();
        this.sub_state = in.readInt();
        this.mPushStatus = in.readInt();
        this.type = in.readInt();
        this.attraction_state = in.readInt();
        this.distanceType = in.readInt();
    }

    /**
     * Android uses this to rebuild a Spot from a Parcel and to size arrays when unparceling.
     */
    public static final Parcelable.Creator<Spot> CREATOR = new Parcelable.Creator<Spot>

            () {
        @Override
        public Spot createFromParcel(Parcel source) {
            return new

                    Spot(source);
        }

        @Override
        public Spot[] newArray
                (int size) {
            return new
                    Spot[size];
        }
    };
}
