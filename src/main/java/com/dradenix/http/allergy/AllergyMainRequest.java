/*
 * Requests the allergy main page for one city id, sent as city_id, and parses the result into
 * AllergyMainBean.
 */
package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 过敏指数首页
 */
public class AllergyMainRequest extends MJToEntityRequest<AllergyMainBean> {

    public AllergyMainRequest(long cityId) {
        super("https://alrg.api.weatherapp.example/json/allergy/get_allergy_page");
        addKeyValue("city_id", cityId);
    }
}
