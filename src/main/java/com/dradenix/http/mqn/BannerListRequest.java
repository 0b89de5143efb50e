/*
 * Builds a request for the banner list endpoint, sending forum id, coterie id and a type code; the
 * response is typed as TopicBanner.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicBanner;

public class BannerListRequest extends ForumBaseRequest<TopicBanner> {

	public BannerListRequest(String coterieId, int forumId, int type) {
		super("banner/json/list_banner");
		addKeyValue("forum_id", forumId);
		addKeyValue("coterie_id", coterieId);
		addKeyValue("type", type);
	}

}
