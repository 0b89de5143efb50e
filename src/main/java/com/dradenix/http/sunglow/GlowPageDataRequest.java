/*
 * Requests the glow page for a longitude, latitude and type, and parses the reply into
 * GlowPageBean.
 */
package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GlowPageDataRequest extends MJToEntityRequest<GlowPageBean> {

    public GlowPageDataRequest(double lon, double lat, int type) {
        super("http://aidx.api.dradenix.com/json/glow/query_glow_page");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("type", type);
    }

    /**
     * Sends the coordinates as a JSON POST body through DefaultEncryptParamImpl instead of the
     * base default method.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
