/*
 * Fetches one page of a channel's feed from channel/channel_feed_list, sent as a JSON POST through
 * DefaultEncryptParamImpl.
 */
package com.dradenix.http.fdsapi;

import android.text.TextUtils;

import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FeedListRequest extends FdsApiBaseRequest<FeedListResult> {

	public FeedListRequest(int channelType, long channelId, int appVersionCode, String platform) {
		super("channel/channel_feed_list");
		addKeyValue("channel_type", channelType);
		addKeyValue("channel_id", channelId);
		addKeyValue("page_length", appVersionCode);
		addKeyValue("page_cursor", platform);
        // page_past is derived from the cursor: 1 when platform is non-empty and 0 when it is null
        // or empty, so a first load with no cursor sends page_past 0.
        addKeyValue("page_past", (!TextUtils.isEmpty(platform))?1:0);
	}

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
