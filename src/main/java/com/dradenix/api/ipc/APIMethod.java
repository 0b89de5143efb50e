/*
 * Sends a method across processes as its name plus the names of its parameter types, since Method
 * is not parcelable; findMethod then picks the matching public method of the interface on the
 * receiving side.
 */
package com.dradenix.api.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The method of a remote call, sent as its name and the names of its parameter types.
 */
public class APIMethod implements Parcelable {
    private String mName;
    private String[] mParameterTypes;

    public APIMethod(Method method) {
        mName = method.getName();
        Class<?>[] types = method.getParameterTypes();
        mParameterTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Class.getName gives e.g. "int" for primitives and "[Ljava.lang.String;" for String
            // arrays, the same form findMethod compares against.
            mParameterTypes[i] = types[i].getName();
        }
    }

    private APIMethod(Parcel in) {
        mName = in.readString();
        // Read in the order writeToParcel writes: name first, then the type array.
        mParameterTypes = in.createStringArray();
    }

    public String getName() {
        return mName;
    }

    /**
     * @return the public method of apiClass with this name and these parameter types, or null
     */
    public Method findMethod(Class<?> apiClass) {
        for (Method method : apiClass.getMethods()) {
            // The name alone is not enough, as overloads share it; the parameter types decide.
            if (!method.getName().equals(mName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] names = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                names[i] = types[i].getName();
            }
            // Arrays.equals compares lengths and each name in order; a no-argument method matches
            // an empty array.
            if (Arrays.equals(names, mParameterTypes)) {
                return method;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeStringArray(mParameterTypes);
    }

    public static final Parcelable.Creator<APIMethod> CREATOR = new Parcelable.Creator<APIMethod>() {
        public APIMethod createFromParcel(Parcel in) {
            return new APIMethod(in);
        }

        public APIMethod[] newArray(int size) {
            return new APIMethod[size];
        }
    };
}
