/*
 * Builds a JSON POST for the weather cards of one city, turning its two boolean flags into the
 * integer codes the request body carries.
 */
package com.dradenix.http.card;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CardEntitiesRequest extends CardBaseRequest<CardEntitiesResp> {

    public CardEntitiesRequest(int cityId, boolean isDayTime, boolean isHome) {
        super("weather/get_weather_cards");

        addKeyValue("city_id", cityId);
        // Daytime sends 0 and night sends 1.
        addKeyValue("is_sport", isDayTime ? 0 : 1);
        // Home sends 0 and anything else sends 2, so 1 is never produced.
        addKeyValue("type", isHome ? 0 : 2);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }
}
