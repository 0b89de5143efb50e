/*
 * Requests one page of hot pictures for a personal page.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.HotPictureResult;

/**
 * 个人主页的热门图片
 */
public class HotPictureRequest extends BaseNewLiveRequest<HotPictureResult> {

    /**
     * @param otherSnsId 0 为自己，此时不发送 other_snsid
     */
    public HotPictureRequest(int pagePast, int pageLength, String pageCursor, long otherSnsId) {
        super("user/personal/json/hot_picture");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
        // Only a non-zero id adds other_snsid, while the three paging keys are always sent.
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
    }
}
