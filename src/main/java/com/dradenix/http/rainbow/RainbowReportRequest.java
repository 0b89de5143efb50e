/*
 * Posts JSON to the rainbow list endpoint and parses the response into a RainbowForecast.
 */
package com.dradenix.http.rainbow;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RainbowReportRequest extends RainbowBaseRequest<RainbowForecast> {

    public RainbowReportRequest() {
        super("rainbow/get_rainbow_list");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }
}
