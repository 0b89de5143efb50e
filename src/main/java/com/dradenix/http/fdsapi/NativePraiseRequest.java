package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedPraise;

/**
 * Sends comment/praise for an H5 page URL with an integer type and parses the reply as FeedPraise.
 */
public class NativePraiseRequest extends FdsApiBaseRequest<FeedPraise> {

    public NativePraiseRequest(String h5Url, int type) {
        super("comment/praise");
        addKeyValue("h5_url", h5Url);
        addKeyValue("type", type);

    }
}
