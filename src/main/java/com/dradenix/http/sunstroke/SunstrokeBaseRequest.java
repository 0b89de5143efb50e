package com.dradenix.http.sunstroke;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for heatstroke requests, on the same root as SunstrokeCitysBaseRequest; the path must
 * start with a slash.
 */
public abstract class SunstrokeBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected SunstrokeBaseRequest(String path) {
        super("https://aidx.api.dradenix.com/json/siriasis" + path);
    }
}
