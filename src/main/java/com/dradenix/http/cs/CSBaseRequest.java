package com.dradenix.http.cs;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for credit (point) requests; the path is appended to the credit host and must not start with a slash.
 */
public abstract class CSBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected CSBaseRequest(String path) {
        super("https://ccs.api.weatherapp.example/" + path);
    }
}
