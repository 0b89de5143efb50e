/*
 * Holds the images for an ad-themed bottom tab bar: a top and a bottom background, plus a normal
 * and a selected image for each tab. The tracking URLs and parameters come from MojiRecordData.
 * Three checks tell callers whether the top background, the bottom background or the full set of
 * tab icons can be used.
 */
package com.dradenix.mjad.tab.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;

public class AdTab extends MojiRecordData {

	/**
	 * 广告大类
	 */
	public MojiAdPositionStat adPositionStat;

	/**
	 * 头部红色背景
	 */
	public AdImageInfo tabTop;
	
	/**
	 * 底部蓝色背景
	 */
	public AdImageInfo tabBottom;

	/**
	 * 生活说
	 */
	public AdImageInfo tabHome;

	/**
	 * 直播
	 */
	public AdImageInfo tabLive;

	/**
	 * 视频
	 */
	public AdImageInfo tabVideo;

	/**
	 * 会员
	 */
	public AdImageInfo tabMember;

	/**
	 * 我的
	 */
	public AdImageInfo tabMy;

	/**
	 * 生活说-选中
	 */
	public AdImageInfo tabHomeSelect;

	/**
	 * 直播-选中
	 */
	public AdImageInfo tabLiveSelect;

	/**
	 * 视频-选中
	 */
	public AdImageInfo tabVideoSelect;

	/**
	 * 会员-选中
	 */
	public AdImageInfo tabMemberSelect;

	/**
	 * 我的-选中
	 */
	public AdImageInfo tabMySelect;

	/**
	 * True when the bottom background image has a non-empty URL.
	 */
	public boolean isTabBottomValid() {
		return tabBottom != null && !TextUtils.isEmpty(tabBottom.imageUrl);
	}

	/**
	 * Checks the normal and selected images of the home, live, member and my tabs, eight images in
	 * all. One missing or empty URL gives false. tabVideo and tabVideoSelect are not part of the
	 * test, so a missing video image does not change the result.
	 */
	public boolean isTabIconValid() {
		return tabHome != null && !TextUtils.isEmpty(tabHome.imageUrl) &&
				tabHomeSelect != null && !TextUtils.isEmpty(tabHomeSelect.imageUrl) &&
				tabLive != null && !TextUtils.isEmpty(tabLive.imageUrl) &&
				tabLiveSelect != null && !TextUtils.isEmpty(tabLiveSelect.imageUrl) &&
				tabMember != null && !TextUtils.isEmpty(tabMember.imageUrl) &&
				tabMemberSelect != null && !TextUtils.isEmpty(tabMemberSelect.imageUrl) &&
				tabMy != null && !TextUtils.isEmpty(tabMy.imageUrl) &&
				tabMySelect != null && !TextUtils.isEmpty(tabMySelect.imageUrl);
	}

	/**
	 * True when the top background image has a non-empty URL.
	 */
	public boolean isTabTopValid() {
		return tabTop != null && !TextUtils.isEmpty(tabTop.imageUrl);
	}

	/**
	 * Null images print as empty strings. The last five entries are tracking fields taken from
	 * MojiRecordData, printed as they stand.
	 */
	@Override
	public String toString() {
		return "AdTab{" +
				"adPositionStat=" + (adPositionStat != null && !TextUtils.isEmpty(adPositionStat.name())?adPositionStat.name():"") +
				", tabTop=" + (tabTop == null ? "" : tabTop.toString()) +
				", tabBottom=" + (tabBottom == null ? "" : tabBottom.toString()) +
				", tabHome=" + (tabHome == null ? "" : tabHome.toString()) +
				", tabLive=" + (tabLive == null ? "" : tabLive.toString()) +
				", tabVideo=" + (tabVideo == null ? "" : tabVideo.toString()) +
				", tabMember=" + (tabMember == null ? "" : tabMember.toString()) +
				", tabMy=" + (tabMy == null ? "" : tabMy.toString()) +
				", tabHomeSelect=" + (tabHomeSelect == null ? "" : tabHomeSelect.toString()) +
				", tabLiveSelect=" + (tabLiveSelect == null ? "" : tabLiveSelect.toString()) +
				", tabVideoSelect=" + (tabVideoSelect == null ? "" : tabVideoSelect.toString()) +
				", tabMemberSelect=" + (tabMemberSelect == null ? "" : tabMemberSelect.toString()) +
				", tabMySelect=" + (tabMySelect == null ? "" : tabMySelect.toString()) +
				", clickStaticsUrl='" + clickStaticsUrl + '\'' +
				", showStaticsUrl='" + showStaticsUrl + '\'' +
				", closeStaticsUrl='" + closeStaticsUrl + '\'' +
				", adShowParams='" + adShowParams + '\'' +
				", adClickParams='" + adClickParams + '\'' +
				'}';
	}

}
