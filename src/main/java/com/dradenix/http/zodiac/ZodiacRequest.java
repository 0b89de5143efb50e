/*
 * Builds an entity request for one star sign's fortune page over one time cycle. It sends both
 * integers as key-value parameters and parses the reply into ZodiacResp.
 */
package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToEntityRequest;

public class ZodiacRequest extends MJToEntityRequest<ZodiacResp> {
    public ZodiacRequest(int starSignType, int cycleTimeType) {
        super("https://api.fortune.example/json/fortune/get_fortune_page");
        addKeyValue("star_sign_type", starSignType);
        addKeyValue("cycle_time_type", cycleTimeType);
    }
}
