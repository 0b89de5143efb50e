/*
 * Requests one page of an activity's hot pictures; paging goes to AbsWaterFallPictureRequest, and
 * activity_id is added after it.
 */
package com.dradenix.http.snsforum;

/**
 * 活动的热门图片
 */
public class PromotionHotPictureRequest extends AbsWaterFallPictureRequest {

    public PromotionHotPictureRequest(long activityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/activity/json/get_hot_flow", pagePast, pageLength, pageCursor);
        addKeyValue("activity_id", activityId);
    }
}
