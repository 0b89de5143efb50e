/*
 * Same shape as the hot picture request, but it fetches an activity's newest pictures through the
 * new-flow path.
 */
package com.dradenix.http.snsforum;

/**
 * 活动的最新图片
 */
public class PromotionNewPictureRequest extends AbsWaterFallPictureRequest {

    public PromotionNewPictureRequest(long activityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/activity/json/get_new_flow", pagePast, pageLength, pageCursor);
        addKeyValue("activity_id", activityId);
    }
}
