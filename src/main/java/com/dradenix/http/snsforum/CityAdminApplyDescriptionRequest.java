/*
 * Fetches the application description for a city by city_id. The method() override returns
 * POST_JSON with DefaultEncryptParamImpl instead of the inherited method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CityAdminApplyDescriptionResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CityAdminApplyDescriptionRequest extends BaseNewLiveRequest<CityAdminApplyDescriptionResult> {

    public CityAdminApplyDescriptionRequest(long cityId) {
        super("user/cityadmin/json/get_apply_description");
        addKeyValue("city_id", cityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
