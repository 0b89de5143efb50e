package com.dradenix.requestcore.entity;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/**
 * 返回状态在 "result":{"code":0,"msg":"","desc":""} 中的实体基类
 */
public class MJBaseRespResult extends AbsBaseEntity<MJResult> {

    @Ignore
    @SerializedName("result")
    private MJResult result;

    /**
     * Without "result" in the response the status holds the defaults, code 0 and an empty message.
     */
    @NonNull
    @Override
    MJResult createResultInstance() {
        return result != null ? result : new MJResult(0, "");
    }
}
