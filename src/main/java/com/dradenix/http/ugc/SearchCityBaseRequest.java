package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * City search requests on the UGC host.
 */
public abstract class SearchCityBaseRequest<M extends MJBaseRespRc> extends UGCBaseRequest<M> {

    protected SearchCityBaseRequest(String path) {
        super(path);
    }
}
