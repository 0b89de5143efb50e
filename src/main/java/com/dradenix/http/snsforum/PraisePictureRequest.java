/*
 * Requests one page of praised pictures for a personal page, in the same form as the hot picture
 * request.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PraisePictureResult;

/**
 * 个人主页获赞的图片
 */
public class PraisePictureRequest extends BaseNewLiveRequest<PraisePictureResult> {

    /**
     * @param otherSnsId 0 为自己，此时不发送 other_snsid
     */
    public PraisePictureRequest(int pagePast, int pageLength, String pageCursor, long otherSnsId) {
        super("user/personal/json/praise_picture");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
        // Only a non-zero id adds other_snsid, while the three paging keys go out every time.
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
    }
}
