/*
 * Requests the glow city ranking for a type, rank date and city id, and parses the reply into
 * GlowCityRankBean.
 */
package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GlowCityRankRequest extends MJToEntityRequest<GlowCityRankBean> {

    public GlowCityRankRequest(int type, String rankDate, long cityId) {
        super("http://sns.api.dradenix.com/forum/glow/city_rank");
        addKeyValue("type", type);
        addKeyValue("rank_date", rankDate);
        addKeyValue("city_id", cityId);
    }

    /**
     * Replaces the base default so the parameters go as a JSON POST body, handled by
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
