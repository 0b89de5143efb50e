/*
 * Base for payload-host requests: each subclass passes a path suffix, which is joined to the host
 * URL with a slash.
 */
package com.dradenix.http.payload;

import com.dradenix.requestcore.MJToStringRequest;

public abstract class PayloadBaseRequestV2 extends MJToStringRequest {
    public static final String HOST = "https://payload.api.weather.example";

    protected PayloadBaseRequestV2(String suffix) {
        super("https://payload.api.weather.example/" + suffix);
    }
}
