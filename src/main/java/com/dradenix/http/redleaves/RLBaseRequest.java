/*
 * Base for these requests: each subclass passes a path, which is appended to one fixed service
 * URL, and names its parsed response type.
 */
package com.dradenix.http.redleaves;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class RLBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected RLBaseRequest(String path) {
        super("https://redleaf.api.example/json/" + path);
    }
}
