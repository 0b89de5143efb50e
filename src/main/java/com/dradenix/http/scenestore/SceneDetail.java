/*
 * Response for a weather scene's detail: theme id, background name, package URL, end time, a topic
 * resource that swaps the package by time period, and typed background URLs.
 */
package com.dradenix.http.scenestore;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.weathersence.predistributed.PreviewModel;

import java.util.List;

/**
 * 场景详情: 场景包和背景的预览内容
 */
public class SceneDetail extends MJBaseRespRc {
	public String themeId;
	public String backGroundName;
	public String packageUrl;
	public long endTime;
	/** 专题资源, 按时间段替换场景包 */
	public PreviewModel topic_resource;
	public List<BackGroundUrls> backGroundUrls;

	public static class BackGroundUrls {
		/** 3: 视频, 4: 视频预览图 */
		public int contentType;
		public String contentUrl;
	}
}
