/*
 * Builds a JSON POST for the cards of one city at a given coordinate, with the home flag encoded
 * as 0 or 2.
 */
package com.dradenix.http.card;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class NewCardRequest extends CardBaseRequest<NewCardResp>{

    public NewCardRequest(int cityId, boolean isHome, double lng, double lat) {
        super("weather/get_wcards");

        addKeyValue("city_id", cityId);
        addKeyValue("type", isHome ? 0 : 2);
        // The constructor takes longitude before latitude, so swapping the two arguments sends
        // wrong coordinates without any error.
        addKeyValue("lon", lng);
        addKeyValue("lat", lat);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }


}
