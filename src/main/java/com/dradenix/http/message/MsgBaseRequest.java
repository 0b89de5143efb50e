package com.dradenix.http.message;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for message centre requests; the path is appended to the message host and must not start with a slash.
 */
public abstract class MsgBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected MsgBaseRequest(String path) {
        super("https://msg.api.weatherapp.example/" + path);
    }
}
