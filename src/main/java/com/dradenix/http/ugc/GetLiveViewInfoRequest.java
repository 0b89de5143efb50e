/*
 * Builds a user timeline request. The paging values are passed through as given instead of being
 * derived from a first-page flag.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.LiveViewInfoResp;

public class GetLiveViewInfoRequest extends UGCBaseRequest<LiveViewInfoResp> {

    public GetLiveViewInfoRequest(boolean isOtherSnsId, String otherSnsId, String pagePast,
                                  int pageLength, String pageCursor, int cityId) {
        super("json/liveview/timeline/user");
        // When isOtherSnsId is false, "-1" is sent in place of the id, whatever otherSnsId holds.
        if (isOtherSnsId) {
            addKeyValue("other_sns_id", otherSnsId);
        } else {
            addKeyValue("other_sns_id", "-1");
        }
        // cityId is sent under the position key.
        addKeyValue("position", cityId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
