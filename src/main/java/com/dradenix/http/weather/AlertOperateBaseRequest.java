/*
 * Base for alert requests. Subclasses give only the last path segment, which is appended to a
 * fixed alert base URL.
 */
package com.dradenix.http.weather;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

class AlertOperateBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    AlertOperateBaseRequest(String path) {
        super("https://sns.api.weatherapp.example/forum/alert/json/" + path) ;

    }
}
