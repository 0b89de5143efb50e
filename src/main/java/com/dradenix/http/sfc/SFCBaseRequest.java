package com.dradenix.http.sfc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for short-term forecast requests; the path is appended to the sfc host and must not start with a slash.
 */
public abstract class SFCBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected SFCBaseRequest(String path) {
        super("https://ssfc.api.weatherapp.example/" + path);
    }
}
