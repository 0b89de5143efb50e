package com.dradenix.requestcore.entity;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/**
 * 返回状态在 "rc":{"c":0,"p":""} 中的实体基类
 */
public class MJBaseRespRc extends AbsBaseEntity<MJRc> {

    @Ignore
    @SerializedName("rc")
    private MJRc rc;

    /**
     * Without "rc" in the response the status holds the defaults, code 0 and an empty description.
     */
    @NonNull
    @Override
    MJRc createResultInstance() {
        return rc != null ? rc : new MJRc(0, "");
    }
}
