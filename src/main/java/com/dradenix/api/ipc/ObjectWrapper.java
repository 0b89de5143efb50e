/*
 * Carries a single value across a binder, either as a Parcelable or as a byte array made by
 * DataUtil. Parcelable values are written as they are; any other value is turned into bytes on
 * construction and back into an object in getObject. The parcel layout is a null flag, the class
 * name, a Parcelable flag, and then either the Parcelable or a length followed by the bytes, and
 * the private Parcel constructor must read these in the same order.
 */
package com.dradenix.api.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.api.util.DataUtil;

public class ObjectWrapper implements Parcelable {

    /**
     * Runtime class name of the wrapped value, written to the parcel.
     */
    private String mObjType;
    private byte[] mData;
    /**
     * Kept apart from mData so that a missing byte array is sent as length 0.
     */
    private int mDataLength;
    private boolean isObjParcelable;
    private Parcelable mParcelData;
    private boolean isNull;

    /**
     * Non-Parcelable values are rebuilt from mData by DataUtil on every call, not cached.
     */
    public Object getObject() {
        if (isNull) {
            return null;
        }
        if (isObjParcelable) {
            return mParcelData;
        } else {
            return DataUtil.getObjFromByteArray(mData);
        }
    }

    /**
     * Package-private, so only the ipc carriers create wrappers. A null value sets isNull and
     * returns before the other fields are set.
     */
    ObjectWrapper(Object obj) {
        isNull = false;
        if (obj == null) {
            isNull = true;
            return;
        }
        mData = null;
        mDataLength = 0;
        isObjParcelable = false;
        mParcelData = null;
        mObjType = obj.getClass().getName();
        // Parcelable takes precedence, so a Parcelable value is never converted to bytes.
        if (obj instanceof Parcelable) {
            isObjParcelable = true;
            mParcelData = (Parcelable) obj;
        } else {
            mData = DataUtil.getByteArrayFromObj(obj);
            // If the conversion yields null, the length stays 0 and no bytes are written.
            if (mData != null) {
                mDataLength = mData.length;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isNull ? 1 : 0);
        if (isNull) {
            return;
        }
        dest.writeString(mObjType);
        dest.writeInt(isObjParcelable ? 1 : 0);
        if (isObjParcelable) {
            dest.writeParcelable(mParcelData, flags);
        } else {
            // The length is written even when it is zero so that the reader knows whether a byte
            // array follows.
            dest.writeInt(mDataLength);
            if(mDataLength > 0){
                dest.writeByteArray(mData);
            }
        }

    }

    private ObjectWrapper(Parcel in) {
        mData = null;
        mDataLength = 0;
        isObjParcelable = false;
        mParcelData = null;
        isNull = false;

        if (in.readInt() == 1) {
            isNull = true;
        }
        if (isNull) {
            return;
        }
        mObjType = in.readString();
        isObjParcelable = in.readInt() == 1;
        if (isObjParcelable) {
            // The nested Parcelable is loaded with this class's loader, so its class must be
            // visible to that loader on the receiving side.
            mParcelData = in.readParcelable(ObjectWrapper.class.getClassLoader());
        } else {
            mDataLength = in.readInt();
            if(mDataLength > 0){
                // Rejects a declared length larger than the unread data before allocating; a
                // corrupt length of 1,000,000 with 40 bytes left throws here, not at allocation.
                if (mDataLength > in.dataAvail()) {
                    throw new BadParcelableException("ObjectWrapper data length " + mDataLength
                            + " exceeds available parcel data " + in.dataAvail());
                }
                mData = new byte[mDataLength];
                // readByteArray compares its stored length with mData.length; they match because
                // the writer put the same length just before the array.
                in.readByteArray(mData);
            }
        }
    }

    public static final Parcelable.Creator<ObjectWrapper> CREATOR = new Parcelable.Creator<ObjectWrapper>() {
        public ObjectWrapper createFromParcel(Parcel in) {
            return new ObjectWrapper(in);
        }

        public ObjectWrapper[] newArray(int size) {
            return new ObjectWrapper[size];
        }
    };

}
