package com.dradenix.http.pc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for push centre requests; the path is appended to the push host and must not start with a slash.
 */
public abstract class PcBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected PcBaseRequest(String path) {
        super("https://pc.weatherapp.example/" + path);
    }
}
