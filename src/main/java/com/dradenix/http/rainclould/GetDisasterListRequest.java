/*
 * Fetches the weather-disaster subscription list with an encrypted JSON POST. It adds no
 * parameters and parses the response into DisasterListResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 气象灾害订阅列表
 */
public class GetDisasterListRequest extends RainCloudBaseRequest<DisasterListResult> {

    public GetDisasterListRequest() {
        super(CATEGORY + "/disasterList");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
