/*
 * Requests an activity's detail by id, sending activity_id and type as given; both keys are always
 * present.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PromotionDetailResult;

/**
 * 活动详情
 */
public class PromotionDetailRequest extends BaseNewLiveRequest<PromotionDetailResult> {

    public PromotionDetailRequest(long activityId, int type) {
        super("forum/activity/json/activity_detail");
        addKeyValue("activity_id", activityId);
        addKeyValue("type", type);
    }
}
