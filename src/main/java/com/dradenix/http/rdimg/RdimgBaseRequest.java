package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for radar image requests; the path is appended to the radar host and must not start with a slash.
 */
public abstract class RdimgBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected RdimgBaseRequest(String path) {
        super("https://rdimg.api.weatherapp.example/" + path);
    }
}
