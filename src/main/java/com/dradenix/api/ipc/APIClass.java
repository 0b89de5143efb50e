/*
 * Carries an API interface across processes as its class name only; the receiving side turns the
 * name back into a class, as BaseAPIService does with Class.forName.
 */
package com.dradenix.api.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The API interface of a remote call, sent by name.
 */
public class APIClass implements Parcelable {
    private String mClassName;

    public APIClass(Class apiClass) {
        mClassName = apiClass.getName();
    }

    private APIClass(Parcel in) {
        // Reads the single string that writeToParcel writes, so the two must stay in step.
        mClassName = in.readString();
    }

    public String getClassName() {
        return mClassName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
    }

    public static final Parcelable.Creator<APIClass> CREATOR = new Parcelable.Creator<APIClass>() {
        public APIClass createFromParcel(Parcel in) {
            return new APIClass(in);
        }

        public APIClass[] newArray(int size) {
            return new APIClass[size];
        }
    };
}
