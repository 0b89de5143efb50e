/*
 * Plain data holder for one ad. It extends MojiClickData with display, video, close-button, timing
 * and card fields that other code fills and reads, and it has no behavior of its own.
 */
package com.dradenix.mjad.common.data;

import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.AdCommonCloseType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

public class MojiAdData extends MojiClickData {
	public long index;
	public int module_index;
	public String description = "";
	public String positionName = "";
	/**
	 * String fields start as empty strings rather than null.
	 */
	public String videoFilePath = "";
	public String videoMd5 = "";
	public long videoLength;
	public String videoDetail = "";

	public boolean showAdSign;
	public int showNum;
	public int videoType;
	public List<AdImageInfo> imageInfos;
	public AdImageInfo videoInfo;
	public AdCommonCloseType closeType;
	public AdImageInfo imageInfo;
	public MojiAdShowType showType;
	public long startTime;
	public long endtime;

	public int format;
	public List<AdPublish> adPublishList;

	/**
	 * When present, its progress-monitor list may still be null, as AdVideoExtendInfo leaves it
	 * unset when no entry qualifies.
	 */
	public AdVideoExtendInfo adVideoExtendInfo;
	public AdIconInfo iconInfo;
	/**
	 * 加载类型
	 */
	public int indexType;
	public int adStyle;
	public boolean isAutoRotate = false;
	/**
	 * 视频广告是否可控
	 */
	public int isVideoControl;
	/**
	 * 视频广告是否自动播放
	 */
	public int isAutoPlay;
	/**
	 * 视频播放的有效时间
	 */
	public int playValidTime;

	/**
	 * 视频广告，View的高度
	 */
	public int viewHeight;
	public int is_cycle;
	public int is_disappear;

	public boolean close_btn_show;
	public int close_btn_width;
	public int close_btn_height;

	public String dynamic_zip_url = "";

	public List<AdCardNativeInfo> adCardNativeInfoList;
}
