/*
 * Builds the request that fetches the activity record for one snsId. The reply is parsed into
 * TakePartInActivityResponse, the same type that TakePartInActivityRequest uses.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 校正员动态活动相关接口 (拍照/分享 活动)
 */
public class GetActivityRecordRequest extends WcrBaseRequest<TakePartInActivityResponse> {
    public GetActivityRecordRequest(String snsId) {
        super("weather_correct/json/activity/get_activity_record");
        addKeyValue("snsId", snsId);
    }

    @Override
    protected MJMethod method() {
        // Sends the parameters as a JSON POST through POST_JSON, which is given a
        // DefaultEncryptParamImpl.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
