/*
 * Base for the snow requests. It puts the snow host in front of each relative uri, and the host
 * already ends in a slash, so subclasses pass uris with no leading slash.
 */
package com.dradenix.http.snow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SnowBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    public static final String HOST = "https://snows.api.weather.example/";

    public SnowBaseRequest(String uri) {
        super(HOST + uri);
    }

}
