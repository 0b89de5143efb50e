/*
 * Parcelable reply to a remote call: a result code plus the returned value wrapped in an
 * ObjectWrapper. The parcel holds the code and then the wrapper, and the private Parcel
 * constructor reads them back in that order. Callers check getResultCode against
 * RESULT_CODE_SUCCESS before using getResult.
 */
package com.dradenix.api.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class APIResult implements Parcelable{
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL_PARAM_ERROR = 3;
    public static final int RESULT_CODE_FAIL_CLASS_LOADER_ERROR = 4;
    public static final int RESULT_CODE_FAIL_REMOTE_INSTANCE_ERROR = 5;
    public static final int RESULT_CODE_FAIL_REMOTE_REFLECT_ERROR = 6;
    public static final int RESULT_CODE_FAIL_REMOTE_METHOD_ERROR = 6;
    private ObjectWrapper mWrapper;
    /**
     * Defaults to success; both constructors overwrite it.
     */
    private int mResultCode = RESULT_CODE_SUCCESS;

    public Object getResult() {
        // A wrapper read back from the parcel as null is treated as a null result.
        if(mWrapper == null){
            return null;
        }
        return mWrapper.getObject();
    }

    public int getResultCode() {
        return mResultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        dest.writeParcelable(mWrapper, flags);
    }

    private APIResult(Parcel in){
        mResultCode = in.readInt();
        // Read with this class's loader so that the nested ObjectWrapper's CREATOR can be found.
        mWrapper = in.readParcelable(APIResult.class.getClassLoader());
    }

    /**
     * Wraps even a null result, so the null is recorded inside the wrapper itself.
     */
    public APIResult(Object result, int resultCode) {
        mResultCode = resultCode;
        mWrapper = new ObjectWrapper(result);
    }

    public static final Parcelable.Creator<APIResult> CREATOR = new Parcelable.Creator<APIResult>() {
        public APIResult createFromParcel(Parcel in) {
            return new APIResult(in);
        }

        public APIResult[] newArray(int size) {
            return new APIResult[size];
        }
    };
}
