/*
 * Asks whether a snow push subscription exists for the given type, and parses the reply into
 * SnowPushInfo.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowPushInfo;

public class SnowIsSubscribeRequest extends SnowBaseRequest<SnowPushInfo> {
    public SnowIsSubscribeRequest(int type) {
        super("json/snow/is_subscribe");
        addKeyValue("type", type);
    }
}
