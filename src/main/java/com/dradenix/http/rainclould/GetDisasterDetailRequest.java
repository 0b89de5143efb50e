/*
 * Fetches one weather-disaster subscription detail. It posts the given id as JSON with a
 * DefaultEncryptParamImpl attached and parses the response into DisasterDetailResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterDetailResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 气象灾害订阅详情
 */
public class GetDisasterDetailRequest extends RainCloudBaseRequest<DisasterDetailResult> {

    /**
     * disasterId 气象灾害警告id
     */
    public GetDisasterDetailRequest(long disasterId) {
        // CATEGORY plus this suffix forms the path appended to the base host.
        super(CATEGORY + "/disasterDetail");
        addKeyValue("id", disasterId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
