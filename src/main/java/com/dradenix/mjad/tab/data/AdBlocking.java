/*
 * Holds one blocking ad as parsed data: its images, icon, tab images, close button, logo,
 * frequency, third-party monitors and per-position tracking controls. The validity checks let
 * callers test that the needed image URLs or loaded drawables exist before showing the ad.
 * Drawable fields are transient and must be filled in by the loader after the object is built or
 * read back. The size constants give the ad image box for the current screen.
 */
package com.dradenix.mjad.tab.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdBlockingFrequencyInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.gdt.data.PageMonitors;
import com.dradenix.mjad.tab.control.BlockingControl;
import com.dradenix.mjad.tab.control.BlockingIconControl;
import com.dradenix.mjad.tab.control.BlockingTabControl;
import com.dradenix.tool.DeviceTool;

import java.io.Serializable;

public class AdBlocking implements Serializable {
	/**
	 * A fixed version id lets stored instances be read back after the class changes; changing it
	 * makes Java serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Computed once when the class loads: screen width minus 100dp in pixels. For a 1080 px screen
	 * where dp2px(100) gives 300, the width is 780.
	 */
	public static final int BLOCKING_WIDTH = DeviceTool.getScreenWidth() - DeviceTool.dp2px(100.0F);
	/**
	 * Keeps a fixed aspect ratio and truncates toward zero: 780 * 1.3272728 is about 1035.27, so
	 * the height is 1035.
	 */
	public static final int BLOCKING_HEIGHT = (int) (BLOCKING_WIDTH * 1.3272728F);

	/**
	 * 广告大类
	 */
	public MojiAdPositionStat adPositionStat;
	public long adId = 3l;
	/**
	 * 广告位描述
	 */
	public String positionName = "";
	/**
	 * 广告 标题
	 */
	public String title = "";
	/**
	 * 副标题
	 */
	public String adUtilDescription = "";
	/**
	 * 展示类型
	 */
	public MojiAdShowType showType;
	/**
	 * 位置
	 */
	public MojiAdPosition position;

	/**
	 * tab类型
	 */
	public int tabType;

	/**
	 * 选中图
	 */
	public AdImageInfo selectImageInfo;

	/**
	 * 未选中图
	 */
	public AdImageInfo unselectImageInfo;

	/**
	 * 卡券图
	 */
	public AdImageInfo blockingImageInfo;

	/**
	 * Icon信息
	 */
	public AdIconInfo iconInfo;

	/**
	 * Icon标题
	 */
	public String iconTitle = "";
	public boolean isShowAdSign;

	/**
	 * Transient drawables are skipped by serialization and come back null, so isDrawableReady is
	 * false until they are loaded again.
	 */
	public transient Drawable blocking;
	public transient Drawable icon;

	/**
	 * 自定义logo 样式 0 ad样式 预设值，当做默认；1 自定义topView
	 */
	public int logoStyle;

	/**
	 * 动态图
	 */
	public AdImageInfo animation;
	public transient Drawable closeAnimation;

	/**
	 * 关闭按钮样式
	 */
	public AdImageInfo closeButton;
	public transient Drawable close;
	/**
	 * 关闭按钮位置，top_left 1 top_right 2 bottom_left 3 bottom_right 4 不规定 0
	 */
	public int close_button_position;
	/**
	 * 坐标值
	 */
	public int addCoordinate = 0;

	public DownloadMonitors downloadMonitors;

	/**
	 * 微信小程序
	 */
	public WeChatMiniProgram weChatMiniProgram;

	/**
	 * Being transient, this flag is false again on any deserialized copy, whatever it was before
	 * saving.
	 */
	public transient boolean tabIconShow = false;

	/**
	 * 是否显示logo
	 */
	public int isShowLogo;

	/**
	 * Logo
	 */
	public AdImageInfo logo;

	/**
	 * 展示频次
	 */
	public AdBlockingFrequencyInfo adBlockingFrequencyInfo;

	public AdCommon adCommon;

	/**
	 * 开机页弹出是否收费Alert
	 */
	public boolean showAlert;

	/**
	 * 是否是一个缩小版广告
	 */
	public boolean is_popup; //是否弹出

	/**
	 * One tracking control per display form: full blocking, tab and icon. Each maps this ad's
	 * position to its own event tags.
	 */
	public BlockingControl mBlockingControl;
	public BlockingTabControl mBlockingTabControl;
	public BlockingIconControl mBlockingIconControl;

	/**
	 * 第三方广告监控条
	 */
	public int uploadSDKTime;			//第三方广告上传数据停留时间超过一定事件
	public PageMonitors pageMonitors;


	/**
	 * True only when the blocking image has a non-null, non-empty URL; the URL is not checked
	 * beyond that.
	 */
	public boolean isBlockingValid() {
		return blockingImageInfo != null && !TextUtils.isEmpty(blockingImageInfo.imageUrl);
	}

	/**
	 * Needs both the blocking image and the icon drawables; either alone gives false.
	 */
	public boolean isDrawableReady() {
		return blocking != null && icon != null;
	}

	public boolean isIconValid() {
		return iconInfo != null && !TextUtils.isEmpty(iconInfo.iconUrl);
	}

	/**
	 * Both the selected and the unselected image need a non-empty URL.
	 */
	public boolean isTabIconValid() {
		return selectImageInfo != null && !TextUtils.isEmpty(selectImageInfo.imageUrl) &&
				unselectImageInfo != null && !TextUtils.isEmpty(unselectImageInfo.imageUrl);
	}

	/**
	 * Expects adCommon to be set. It is true only when a Toutiao feed ad object is present and the
	 * partner is PARTENER_TOUTIAO.
	 */
	public boolean isToutiaoValid() {
		return adCommon.ttFeedAd != null && adCommon.partener!=null && adCommon.partener== ThirdAdPartener.PARTENER_TOUTIAO;
	}
	/**
	 * Null-safe: null enums and nested objects print as empty strings. Transient drawables, the
	 * controls, showAlert, uploadSDKTime and pageMonitors are left out.
	 */
	@Override
	public String toString() {
		return "AdBlocking{" +
				"adPositionStat=" + (adPositionStat != null && !TextUtils.isEmpty(adPositionStat.name())?adPositionStat.name():"") +
				", adId=" + adId +
				", positionName='" + positionName + '\'' +
				", title='" + title + '\'' +
				", adUtilDescription='" + adUtilDescription + '\'' +
				", showType=" + (showType!=null && !TextUtils.isEmpty(showType.name())?showType.name():"") +
				", position=" + (position!=null && !TextUtils.isEmpty(position.name())?position.name():"") +
				", tabType=" + tabType +
				", selectImageInfo=" + (selectImageInfo == null ? "" : selectImageInfo.toString()) +
				", unselectImageInfo=" + (unselectImageInfo == null ? "" : unselectImageInfo.toString()) +
				", blockingImageInfo=" + (blockingImageInfo == null ? "" : blockingImageInfo.toString()) +
				", iconInfo=" + (iconInfo == null ? "" : iconInfo.toString()) +
				", iconTitle='" + iconTitle + '\'' +
				", isShowAdSign=" + isShowAdSign +
				", logoStyle=" + logoStyle +
				", animation=" + (animation == null ? "" : animation.toString()) +
				", closeButton=" + (closeButton == null ? "" : closeButton.toString()) +
				", close_button_position=" + close_button_position +
				", addCoordinate=" + addCoordinate +
				", downloadMonitors=" + (downloadMonitors == null ? "" : downloadMonitors.toString()) +
				", weChatMiniProgram=" + (weChatMiniProgram == null ? "" : weChatMiniProgram.toString()) +
				", tabIconShow=" + tabIconShow +
				", isShowLogo=" + isShowLogo +
				", logo=" + (logo == null ? "" : logo.toString()) +
				", adBlockingFrequencyInfo=" + (adBlockingFrequencyInfo == null ? "" : adBlockingFrequencyInfo.toString()) +
				", adCommon=" + (adCommon != null ? adCommon.toString() : "") +
				", is_popup=" + is_popup +
				'}';
	}
}
