/*
 * Base for rainbow requests. It joins a fixed JSON host prefix with the endpoint path, and the
 * response is parsed into an MJBaseRespRc subtype.
 */
package com.dradenix.http.rainbow;

import androidx.annotation.NonNull;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class RainbowBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    private final static String HOST_NAME = "https://aidx.api.example/json/";

    public RainbowBaseRequest(@NonNull String endPoint) {
        super(HOST_NAME + endPoint);
    }
}
