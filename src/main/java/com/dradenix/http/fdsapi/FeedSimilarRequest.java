package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.tool.DeviceTool;

/**
 * Requests similar recommendations from feed_rcm/detail_rcm using the feed id, the rec_json and
 * click_parameter strings, and a type.
 */
public class FeedSimilarRequest extends FdsApiBaseRequest<SimilarRecommendList> {
    public FeedSimilarRequest(long id, long feedId, String sourceId, int inquiryId, String comment) {
        super("feed_rcm/detail_rcm");
        addKeyValue("feed_id", id);
        // The same feedId value is sent twice, once as feed_category and once as category_id.
        addKeyValue("feed_category", feedId);
        addKeyValue("category_id", feedId);
        addKeyValue("rec_json", sourceId);
        // is_webp is 1 when DeviceTool.isLoadWebp() returns true, and 0 otherwise.
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("type", inquiryId);
        addKeyValue("click_parameter", comment);
        // The network type goes through addCommonKeyValue, unlike the other keys.
        addCommonKeyValue("net", DeviceTool.getNetworkType());
        addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
    }
}
