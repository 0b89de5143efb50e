/*
 * Glow page response that is both Serializable and Parcelable. writeToParcel writes every field
 * the class declares, and the protected constructor reads them back in the same fixed order.
 * CREATOR lets Android rebuild an instance from a Parcel.
 */
package com.dradenix.http.sunglow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

public class GlowPageBean extends MJBaseRespRc implements Serializable,
        Parcelable {

    private static final long serialVersionUID = 1L;

    public String image;
    public String[] boundary;
    public int pr;
    public int activityId;
    public String activityName;
    public int loadDataType;

    /**
     * Public no-arg constructor, kept next to the Parcel constructor so instances can be made
     * without a Parcel.
     */
    public GlowPageBean() {
    }

    public AreaInfo userAreaInfo;
    public int qlt;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        // writeStringArray records the length or a null marker, so createStringArray on the read
        // side turns a null boundary back into null.
        dest.writeStringArray(boundary);
        dest.writeInt(pr);
        dest.writeInt(activityId);
        dest.writeString(activityName);
        dest.writeInt(loadDataType);
        dest.writeParcelable(userAreaInfo, flags);
        dest.writeInt(qlt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlowPageBean> CREATOR = new Creator<GlowPageBean>() {
        @Override
        public GlowPageBean createFromParcel(Parcel in) {
            return new GlowPageBean(in);
        }

        @Override
        public GlowPageBean[] newArray(int size) {
            return new GlowPageBean[size];
        }
    };

    /**
     * The order must match writeToParcel exactly: image, boundary, pr, activityId, activityName,
     * loadDataType, userAreaInfo, qlt.
     */
    protected GlowPageBean(Parcel in) {
        image = in.readString();
        boundary = in.createStringArray();
        pr = in.readInt();
        activityId = in.readInt();
        activityName = in.readString();
        loadDataType = in.readInt();
        userAreaInfo = in.readParcelable(AreaInfo.class
                .getClassLoader());
        qlt = in.readInt();
    }
}
