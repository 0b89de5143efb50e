// Stand-in for the GDT (Tencent Ads) SDK class of the same name, which no registry serves:
// the error that the stand-in loaders hand to their listeners (they never fill).
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
