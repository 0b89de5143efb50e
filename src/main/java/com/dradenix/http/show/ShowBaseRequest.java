package com.dradenix.http.show;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for show requests (typhoon); the path is appended to the show host and must not start with a slash.
 */
public abstract class ShowBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected ShowBaseRequest(String path) {
        super("https://sshow.api.weatherapp.example/" + path);
    }
}
