/*
 * The status is built anew on each call as code 0 with an empty string, and is never read from the
 * response body.
 */
package com.dradenix.requestcore.entity;

import androidx.annotation.NonNull;

/**
 * 返回内容不带状态的实体，状态总是成功
 */
public class MJBaseRespBare extends AbsBaseEntity<MJRc> {

    @NonNull
    @Override
    MJRc createResultInstance() {
        return new MJRc(0, "");
    }
}
