/*
 * Requests typhoon detail into a TyphoonDetail by posting JSON to the tyInfo endpoint. The two
 * constructors choose the parameters: one sends type, code, city name and coordinates, and the
 * other sends only type and code.
 */
package com.dradenix.http.show.typhoon;

import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class TyphoonInfoRequest extends
                                TyphoonBaseRequest<TyphoonDetail> {
    private static String infoPath = "tyInfo";

    public TyphoonInfoRequest(final int type, final double lon, final double lat, final String code,
                              final String cityName) {
        super(infoPath);

        addKeyValue("type", type);
        addKeyValue("code", code);
        addKeyValue("city_name", cityName);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    /**
     * Leaves out city_name, lon and lat entirely rather than sending default values for them.
     */
    public TyphoonInfoRequest(final int type, final String code) {
        super(infoPath);

        addKeyValue("type", type);
        addKeyValue("code", code);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
