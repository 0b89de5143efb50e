/*
 * Builds a typhoon condition query from a type, a year and a position, posts it as JSON and parses
 * the reply into a TyphoonCondition.
 */
package com.dradenix.http.show.typhoon;

import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class TyphoonConditionRequest extends
                                     TyphoonBaseRequest<TyphoonCondition> {
    /**
     * Endpoint name that TyphoonBaseRequest appends to its host; it is static, so all instances
     * share it.
     */
    private static String conditionPath = "tyCondition";

    public TyphoonConditionRequest(final int type, final int year, final double lon, final double lat) {
        super(conditionPath);

        addKeyValue("type", type);
        addKeyValue("year", year);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }


    @Override
    protected MJMethod method() {
        // Each call returns a new POST_JSON built with its own DefaultEncryptParamImpl.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
