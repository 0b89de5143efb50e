/*
 * Parcelable carrier for a call's argument array across a binder. Each argument is wrapped in an
 * ObjectWrapper; a null or empty array sets isNull, so the receiver's getParameters returns null
 * and not an empty array. The parcel holds the isNull flag, then the count, then the wrapper array
 * only when the count is positive, and the private Parcel constructor reads them back in that same
 * order.
 */
package com.dradenix.api.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class APIParameter implements Parcelable {
    /**
     * One wrapper per argument; stays null when isNull is set or when a zero count is read.
     */
    private ObjectWrapper[] mWrappers;
    private int mParameterNumber = 0;
    /**
     * Set for a null or empty argument array; it takes precedence over the other fields both when
     * writing and in getParameters.
     */
    private boolean isNull = false;

    /**
     * Unwraps in order and keeps null slots null, so positions match the original arguments; a
     * null or empty wrapper array gives null.
     */
    private Object[] processNullObject(ObjectWrapper[] wrappers) {
        if (wrappers == null || wrappers.length == 0) {
            return null;
        }
        Object[] objects = new Object[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            if (wrappers[i] == null) {
                objects[i] = null;
            } else {
                objects[i] = wrappers[i].getObject();
            }
        }
        return objects;
    }

    public Object[] getParameters() {
        if (isNull) {
            return null;
        }
        return processNullObject(mWrappers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: flag, then count, then wrappers.
        dest.writeInt(isNull ? 1 : 0);
        if (!isNull) {
            dest.writeInt(mParameterNumber);
            if (mParameterNumber > 0) {
                dest.writeParcelableArray(mWrappers, flags);
            }
        }
    }

    private APIParameter(Parcel in) {
        if (in.readInt() == 1) {
            isNull = true;
        } else {
            isNull = false;
        }
        if (isNull) {
            return;
        }
        mParameterNumber = in.readInt();
        // A count of zero or less means no array follows, so reading stops here and mWrappers
        // stays null.
        if (mParameterNumber <= 0) {
            return;
        }
        // Read with this class's loader so that ObjectWrapper's CREATOR can be found on the
        // receiving side.
        Parcelable[] parcelables = in.readParcelableArray(APIParameter.class.getClassLoader());
        if (parcelables != null && parcelables.length > 0) {
            mWrappers = new ObjectWrapper[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                // Elements that are not ObjectWrapper are left as null slots, and getParameters
                // returns them as null arguments.
                if (parcelables[i] instanceof ObjectWrapper) {
                    mWrappers[i] = (ObjectWrapper) parcelables[i];
                }
            }
        }
    }

    public static final Parcelable.Creator<APIParameter> CREATOR = new Parcelable.Creator<APIParameter>() {
        public APIParameter createFromParcel(Parcel in) {
            return new APIParameter(in);
        }

        public APIParameter[] newArray(int size) {
            return new APIParameter[size];
        }
    };

    /**
     * Used on the calling side; every argument, including a null one, gets its own wrapper, so the
     * argument count and order survive the trip.
     */
    public APIParameter(Object[] parameter) {
        if (parameter != null && parameter.length > 0) {
            mParameterNumber = parameter.length;
            mWrappers = new ObjectWrapper[mParameterNumber];
            for (int i = 0; i < mParameterNumber; i++) {
                mWrappers[i] = new ObjectWrapper(parameter[i]);
            }
        } else {
            isNull = true;
        }
    }
}
