package com.dradenix.http.sch;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for sch requests; the path is appended to HOST after one slash.
 */
public abstract class SchBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    public static final String HOST = "https://ssch.api.weatherapp.example";

    protected SchBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
