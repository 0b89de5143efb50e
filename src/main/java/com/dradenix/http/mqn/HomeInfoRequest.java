/*
 * Builds the forum home-page info request; here the forum id is passed as a string.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.HomeInfoResp;

public class HomeInfoRequest extends ForumBaseRequest<HomeInfoResp> {

    public HomeInfoRequest(String forumId) {
        super("forum/json/get_homepage_info");
        addKeyValue("forum_id", forumId);
    }
}
