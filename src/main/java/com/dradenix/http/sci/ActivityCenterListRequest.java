/*
 * Request for the activity centre list at json/activity/list, parsed into ActivityResultEntity.
 */
package com.dradenix.http.sci;

/**
 * 活动中心列表
 */
public class ActivityCenterListRequest extends SciBaseRequest<ActivityResultEntity> {

	public ActivityCenterListRequest() {
		super("json/activity/list");
	}
}
