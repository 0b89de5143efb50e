package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for feed stream requests; the path is appended to the feed host and must not start with a slash.
 */
public abstract class FdsApiBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected FdsApiBaseRequest(String path) {
        super("https://ffds.api.weatherapp.example/" + path);
    }
}
