/*
 * Base for forum service requests. Each subclass passes a path that is joined to HOST with "/",
 * and every request is sent as a JSON POST whose parameters go through DefaultEncryptParamImpl.
 */
package com.dradenix.http.skywatchers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class BaseSkyWatchersRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected final static String HOST = "https://sns.api.weather.example/forum";

    public BaseSkyWatchersRequest(String url) {
        super(HOST + "/" + url);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
