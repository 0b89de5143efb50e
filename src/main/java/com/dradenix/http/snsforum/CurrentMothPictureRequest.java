/*
 * Requests a page of pictures for the given year_month. other_snsid is omitted when it is 0, and
 * page_cursor is sent as passed.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;

public class CurrentMothPictureRequest extends BaseNewLiveRequest<UserPhotoListResult> {

    public CurrentMothPictureRequest(String monthTime, long otherSnsId, int pagePast, int pageLength, String pageCursor) {
        super("user/personal/json/personal_picture_more");
        addKeyValue("year_month", monthTime);
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
