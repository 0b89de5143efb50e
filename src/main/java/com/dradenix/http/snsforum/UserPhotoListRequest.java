/*
 * Fetches one page of a user's pictures from personal_picture and parses it as
 * UserPhotoListResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;

public class UserPhotoListRequest extends BaseNewLiveRequest<UserPhotoListResult> {
    public UserPhotoListRequest(int whilePage, int pageSize, String pageCursor,
                                long otherSnsId) {
        super("user/personal/json/personal_picture");
        addKeyValue("page_past", whilePage);
        addKeyValue("page_length", pageSize);
        addKeyValue("page_cursor", pageCursor);
        // other_snsid is added only for a non-zero otherSnsId; with 0 the request carries only
        // page_past, page_length and page_cursor.
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
    }
}
