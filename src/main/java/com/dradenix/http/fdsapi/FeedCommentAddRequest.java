/*
 * Adds a comment to a feed card through card/comment/add, always sending the feed id, the text,
 * and the picture URL with its size.
 */
package com.dradenix.http.fdsapi;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class FeedCommentAddRequest extends FdsApiBaseRequest<MJBaseRespRc> {

	public FeedCommentAddRequest(long id, long sourceId, String comment, String picUrl, int width, int height,
			int cityId, String cityName) {
		super("card/comment/add");
		addKeyValue("feed_id", id);
		addKeyValue("comment", comment);
		addKeyValue("pic_url", picUrl);
		addKeyValue("pic_width", width);
		addKeyValue("pic_height", height);
		// Only a positive sourceId is sent as comment_id, so 0 or a negative value leaves the key
		// out.
		if (sourceId > 0) {
			addKeyValue("comment_id", sourceId);
		}
		// -1 means no city; any other value, including 0, is sent as city_id.
		if (cityId != -1) {
			addKeyValue("city_id", cityId);
		}
		// A null or empty city name is skipped through TextUtils.isEmpty.
		if (!TextUtils.isEmpty(cityName)) {
			addKeyValue("city_name", cityName);
		}
	}
}
