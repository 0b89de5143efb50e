/*
 * Describes the scene list response as named classes, each holding child scenes, plus a url. Each
 * child decides whether it needs VIP, comparing its endTime against the later of device time and
 * stored server time.
 */
package com.dradenix.http.scenestore;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.weathersence.predistributed.PreviewModel;

import java.io.Serializable;

public class SceneList extends MJBaseRespRc {
	/**
	 * The nested class is named List, so java.util.List must be written in full throughout this
	 * file.
	 */
	public java.util.List<List> list;
	public String url;

	public static class List {
		public static final int VIP_CLASS_TYPE = 1;
		public static final int FREE_LABLE_TYPE = 1;
		public java.util.List<ChildList> childList;
		public String className;

		public static class ChildList implements Serializable {
			private static final long serialVersionUID = 1L;
			public String cover;
			public String backGroundName;
			public String themeId;
			public String className;
			public PreviewModel topic_resource;
			public long sort;

			public String lable;
			public int lableType;
			public String lableColor;
			public int classType;
			public boolean isDownloaded;
			public boolean isDownloading;
			public boolean isUsing;
			public boolean system;
			public float downloadProgress;
			public String packageUrl;
			public String packageMd5;
			public String missingFileSize;
			public java.util.List<String> missingFileList;
			public long beginTime;
			public long endTime;
			public long nowTime;
			public String packageZip;
			public int backGroundId;

			/**
			 * Takes the later of the device clock and the stored server timestamp. If the device
			 * clock is behind the server, the server time is used, so a clock set back does not
			 * keep endTime in the future.
			 */
			public long getBigCurrentTime() {
				long currentTime = System.currentTimeMillis();
				long serverTime = new ProcessPrefer().getServerTimestamp();
				return serverTime > currentTime ? serverTime : currentTime;
			}

			/**
			 * 是否超时
			 * @return true超时   false未超时
			 */
			public boolean isTimeOut() {
				// Both constants are 1 but are compared to different fields. This is true only for
				// a VIP-class scene with a free label whose endTime has passed.
				return classType == VIP_CLASS_TYPE && lableType == FREE_LABLE_TYPE && endTime < getBigCurrentTime();
			}

			public boolean needVip() {
				boolean isVip = classType == VIP_CLASS_TYPE;
				boolean isFree = lableType == FREE_LABLE_TYPE;
				boolean isOutTime = endTime < getBigCurrentTime();
				// Reduces to isVip && (!isFree || isOutTime). For example, classType 1 and
				// lableType 0 gives true; classType 1, lableType 1 and a future endTime gives
				// false; classType 0 always gives false.
				return isVip && (!isFree || isFree && isOutTime);

			}
		}
	}
}
