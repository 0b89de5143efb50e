/*
 * Submits an application for a city by sending the city id and five text fields, age included, as
 * Strings. The method() override returns POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CityAdminApplyResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CityAdminApplyRequest extends BaseNewLiveRequest<CityAdminApplyResult> {

    public CityAdminApplyRequest(long cityId, String name, String age, String job, String phone,
                                 String selfIntr) {
        super("user/cityadmin/json/apply");
        addKeyValue("city_id", cityId);
        addKeyValue("name", name);
        addKeyValue("age", age);
        addKeyValue("job", job);
        addKeyValue("phone", phone);
        addKeyValue("self_introduction", selfIntr);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
