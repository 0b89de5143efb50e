package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedPraise;

/**
 * Sends card/praise/add for one feed_id with an integer type and parses the reply as FeedPraise.
 */
public class FeedPraiseRequest extends FdsApiBaseRequest<FeedPraise> {

    public FeedPraiseRequest(long feedId, int type) {
        super("card/praise/add");
        addKeyValue("feed_id", feedId);
        addKeyValue("type", type);

    }
}
