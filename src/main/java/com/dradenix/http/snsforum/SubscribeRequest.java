/*
 * Fetches the channels the user subscribes to; the request has only its path.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.SubscribeListResult;

/**
 * 用户订阅的频道
 */
public class SubscribeRequest extends BaseNewLiveRequest<SubscribeListResult> {

    public SubscribeRequest() {
        super("forum/homepage/v1/json/get_user_subscribe");
    }
}
