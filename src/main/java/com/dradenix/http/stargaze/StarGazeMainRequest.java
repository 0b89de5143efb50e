/*
 * Request for the star-gaze page that parses into StarGazeMainBean; cityId and type go as
 * key-value parameters, using the base class's default method.
 */
package com.dradenix.http.stargaze;

import com.dradenix.requestcore.MJToEntityRequest;

public class StarGazeMainRequest extends MJToEntityRequest<StarGazeMainBean> {

    public StarGazeMainRequest(int cityId,int type) {
        super("http://aidx.api.dradenix.com/json/starrysky/get_starrysky_page");
        addKeyValue("cityId", cityId);
        addKeyValue("type", type);
    }
}
