/*
 * Fetches one page of a user's dynamic list and parses it as PictureDynamicListResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDynamicListResult;

public class UserDynamicRequest extends BaseNewLiveRequest<PictureDynamicListResult> {
    public UserDynamicRequest(int whilePage, int pageSize, String pageCursor,
                              long otherSnsId) {
        super("user/personal/json/dynamic_list");
        addKeyValue("page_past", whilePage);
        addKeyValue("page_length", pageSize);
        addKeyValue("page_cursor", pageCursor);
        // An otherSnsId of 0 leaves other_snsid out, so only the three paging keys are sent; any
        // non-zero id is added as other_snsid.
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
    }
}
