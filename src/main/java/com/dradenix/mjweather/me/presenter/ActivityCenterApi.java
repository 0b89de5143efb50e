/*
 * Thin wrapper that starts an activity-center list request and delivers its ActivityResultEntity
 * to the given callback.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.http.sci.ActivityCenterListRequest;
import com.dradenix.http.sci.ActivityResultEntity;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * 最新活动中心消息
 *
 */
public class ActivityCenterApi {

    public void getActivityList(MJHttpCallback<ActivityResultEntity> callback) {
        new ActivityCenterListRequest().execute(callback);
    }
}
