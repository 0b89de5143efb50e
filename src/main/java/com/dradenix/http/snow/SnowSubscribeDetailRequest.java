/*
 * Fetches subscription detail for a type and sub_type pair, and parses the reply into
 * SnowPushDetail.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowPushDetail;

public class SnowSubscribeDetailRequest extends SnowBaseRequest<SnowPushDetail> {
    public SnowSubscribeDetailRequest(int type, int subType) {
        super("json/snow/subscribe_detail");
        addKeyValue("type", type);
        addKeyValue("sub_type", subType);
    }
}
