/*
 * Base for the forum requests. It joins the host and the relative uri with exactly one slash, so
 * subclasses pass uris without a leading slash.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BaseNewLiveRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    final static protected String HOST = "https://sns.api.weather.example";

    public BaseNewLiveRequest(final String uri) {
        super(HOST + "/" + uri);
    }
}
