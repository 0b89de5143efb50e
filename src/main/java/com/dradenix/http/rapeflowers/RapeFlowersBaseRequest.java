/*
 * Base for the flower spot requests, building each URL by appending the subclass path to HOST.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class RapeFlowersBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    public static final String HOST = "https://redleaf.api.weatherapp.example/json/";

    /**
     * Package-private, so only subclasses in this package can call it; paths omit a leading slash
     * because HOST already ends with one.
     */
    RapeFlowersBaseRequest(String path) {
        super(HOST + path);
    }
}
