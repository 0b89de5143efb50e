/*
 * Requests vector tile data from a fixed URL, extending MJToEntityRequest directly instead of
 * RdimgBaseRequest, and sends it as an encrypted JSON POST.
 */
package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class TileJsonRequest extends MJToEntityRequest<TileJsonResp> {

    public TileJsonRequest() {
        super("https://rdimg.api.weatherapp.example/radar/json/getMapboxVector");
        // Set once at construction, so a reused instance keeps its first timestamp.
        addKeyValue("timestamp", System.currentTimeMillis());
    }

    /**
     * Returns a new POST_JSON with DefaultEncryptParamImpl each time it is called.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
