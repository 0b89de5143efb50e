/*
 * Package-private base for the city-list request: it appends a path to a fixed URL prefix.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

class SunstrokeCitysBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    SunstrokeCitysBaseRequest(String path) {
        super("https://aidx.api.dradenix.com/json/siriasis" + path);
    }
}
