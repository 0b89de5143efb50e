/*
 * Response listing activity centre entries: title, description, banner image, tag, period type id,
 * an isEnd flag where 0 means ended, end time, and attendee count as a string.
 */
package com.dradenix.http.sci;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 活动中心列表
 */
public class ActivityResultEntity extends MJBaseRespRc {

	public List<ActivityEntity> list;

	public static class ActivityEntity {
		public String title;
		public String desc;
		public String bannerUrl;
		/** 活动标签 */
		public String activityTab;
		public String periodicalsTypeId;
		/** 0: 已结束 */
		public int isEnd;
		public long endTime;
		public String attendNum;
	}
}
