package com.dradenix.http.ugc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Prefixes each subclass path with the UGC (sns) host.
 */
public abstract class UGCBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected static final String HOST = "https://ugc.api.weatherapp.example/sns/";

    protected UGCBaseRequest(String path) {
        super(HOST + path);
    }
}
