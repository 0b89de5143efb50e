/*
 * Builds the request that records an snsId taking part in an activity of a given Type. The type
 * goes out as its integer code, and the reply reuses TakePartInActivityResponse.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 校正员动态活动相关接口 (拍照/分享 活动)
 */
public class TakePartInActivityRequest extends WcrBaseRequest<TakePartInActivityResponse> {
    public enum Type {
        TAKE_PHOTO(1),
        SHARE(2),
        LOTTERY(3);

        final int typeValue;

        Type(int type) {
            typeValue = type;
        }
    }

    public TakePartInActivityRequest(String snsId, Type type) {
        super("weather_correct/json/activity/take_part_in_activity");
        addKeyValue("snsId", snsId);
        // Sends typeValue rather than the enum name, so SHARE goes out as 2. A null type throws
        // NullPointerException here.
        addKeyValue("type", type.typeValue);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
