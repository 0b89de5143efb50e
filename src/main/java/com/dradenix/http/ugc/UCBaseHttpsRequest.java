package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * User-center requests; they go to the same https UGC host as UGCBaseRequest.
 */
public abstract class UCBaseHttpsRequest<M extends MJBaseRespRc> extends UGCBaseRequest<M> {

    protected UCBaseHttpsRequest(String path) {
        super(path);
    }
}
