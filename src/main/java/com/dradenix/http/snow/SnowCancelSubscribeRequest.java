/*
 * Cancels a snow push subscription by sending the type with the address, lat and lon read from
 * pushSub. pushSub must be non-null because its fields are read directly.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SnowCancelSubscribeRequest extends SnowBaseRequest<MJBaseRespRc> {
    public SnowCancelSubscribeRequest(int type, SnowPushDetail.SubPush pushSub) {
        super("json/snow/cancel_subscribe_push");
        addKeyValue("type", type);
        addKeyValue("address", pushSub.address);
        addKeyValue("lat", pushSub.lat);
        addKeyValue("lon", pushSub.lon);
    }
}
