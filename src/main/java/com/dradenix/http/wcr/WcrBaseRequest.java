package com.dradenix.http.wcr;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for weather correction requests; the path is appended to the wcr host and must not start with a slash.
 */
public abstract class WcrBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected WcrBaseRequest(String path) {
        super("https://wcr.api.weatherapp.example/" + path);
    }
}
