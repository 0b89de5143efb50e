/*
 * Builds an entity request for the constellation-fortunes endpoint that sends the given time as
 * "time" and parses the reply into ZodiacListResp.
 */
package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToEntityRequest;

public class ZodiacDayRequest extends MJToEntityRequest<ZodiacListResp> {
    public ZodiacDayRequest(long time) {
        super("https://api.fortune.example/json/fortune/get_constellations_fortunes");
        addKeyValue("time", time);
    }
}
