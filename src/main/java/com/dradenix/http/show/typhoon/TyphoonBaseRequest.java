/*
 * Base for typhoon requests whose reply is parsed into an MJBaseRespRc subtype; each subclass
 * passes only its endpoint name, which is appended to the shared typhoon JSON host.
 */
package com.dradenix.http.show.typhoon;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class TyphoonBaseRequest<M extends MJBaseRespRc> extends
                                                                 MJToEntityRequest<M> {
    protected TyphoonBaseRequest(final String path) {
        super("http://aidx.api.weather.example/json/typhoon/" + path);
    }
}
