package com.dradenix.http.register;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for device registration requests; the path is appended to the registration host and must not start with a slash.
 */
public abstract class RegisterBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected RegisterBaseRequest(String path) {
        super("https://reg.api.weatherapp.example/" + path);
    }
}
