/*
 * Calls the same constellation-fortunes endpoint with no parameters and returns the raw body as a
 * string.
 */
package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToStringRequest;

public class ZodiacListRequest extends MJToStringRequest {
    public ZodiacListRequest() {
        super("https://api.fortune.example/json/fortune/get_constellations_fortunes");
    }
}
