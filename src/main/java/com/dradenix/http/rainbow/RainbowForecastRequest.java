/*
 * Posts JSON to the rainbow page endpoint and parses the response into a RainbowForecast.
 */
package com.dradenix.http.rainbow;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RainbowForecastRequest extends RainbowBaseRequest<RainbowForecast> {

    public RainbowForecastRequest() {
        super("rainbow/get_rainbow_page");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }
}
