package com.dradenix.http.card;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base for weather card requests; the path is appended to the card JSON root.
 */
public abstract class CardBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected CardBaseRequest(String path) {
        super("https://wcard.api.weatherapp.example/json/" + path);
    }
}
