/*
 * Compact result whose JSON fields c and p hold the code and the description, with code 0 meaning
 * success.
 */
package com.dradenix.requestcore.entity;

import com.google.gson.annotations.SerializedName;

class MJRc extends IResult {

    @SerializedName("c")
    private int c;
    @SerializedName("p")
    private String p = "";

    MJRc(int code, String p) {
        this.c = code;
        this.p = p;
    }

    @Override
    public boolean OK() {
        // Any nonzero code, including a negative one, counts as failure.
        return c == 0;
    }

    @Override
    public int getCode() {
        return c;
    }

    @Override
    public String getDesc() {
        return p;
    }

    @Override
    public String toString() {
        return "MJRc c:" + c + ", p:" + p;
    }

}
