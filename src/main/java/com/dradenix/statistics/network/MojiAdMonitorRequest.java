/*
 * Sends an ad monitor hit as a GET request that carries the base class's common network and
 * timestamp values, with the WebView user agent added after the base parameters.
 */
package com.dradenix.statistics.network;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class MojiAdMonitorRequest extends MojiAdStatisticsBaseRequest {
    public MojiAdMonitorRequest(String url) {
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }

    @Override
    protected void setUpRequestParam(RequestParams params) {
        super.setUpRequestParam(params);
        params.addUA(getWebviewUA());
    }
}
