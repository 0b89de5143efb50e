/*
 * Result parsed from the JSON fields code, msg and desc, with code 0 meaning success.
 */
package com.dradenix.requestcore.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MJResult extends IResult {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg = "";

    @SerializedName("desc")
    private String desc = "";

    MJResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public boolean OK() {
        return code == 0;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        // A non-empty desc wins, and a null or empty desc falls back to msg. For example, desc ""
        // with msg "busy" gives "busy".
        return TextUtils.isEmpty(desc) ? msg : desc;
    }
}
