package com.dradenix.http.sakura;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for sakura requests; the path (json/sakura/...) is appended to the host.
 */
public abstract class SakuraBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected SakuraBaseRequest(String path) {
        super("https://aidx.api.weatherapp.example/" + path);
    }
}
