/*
 * Singleton store for this feature's private preferences, named after the LIVEVIEW_PREFERENCE enum
 * constant and built on BasePreferences with the application context. Typed getters and setters
 * map each value onto a KeyConstant key. The stored values are the cached home response text and
 * time, a list of longs for dynamic updates, a notice flag, an agreement flag and a rule page
 * address.
 */
package com.dradenix.newliveview.base;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.ArrayList;
import java.util.List;

public class LiveViewPrefer extends BasePreferences {

	/**
	 * Read when the class is initialised, so the application context must already be available at
	 * the first access.
	 */
	private static Context context = AppDelegate.getAppContext();
	private static LiveViewPrefer instance;
	public static final int SEND_PHOTO_LIMIT_NUM = 9;

	protected LiveViewPrefer() {
		super(context);
	}

	/**
	 * Synchronized so that concurrent first calls still create only a single instance.
	 */
	public synchronized static LiveViewPrefer getInstance() {
		if (instance == null) {
			instance = new LiveViewPrefer();
		}
		return instance;
	}

	@Override
	public String getPreferenceName() {
		return PreferenceNameEnum.LIVEVIEW_PREFERENCE.name();
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	/**
	 * 获取动态更新数据
	 */
	public List<Long> getDynamicUpdateData() {
		// The stored list comes back untyped, and each element is converted through Number, so a
		// non-numeric element throws ClassCastException. An empty stored list gives an empty
		// result.
		List list = getList(KeyConstant.DYNAMIC_UPDATE_DATA, "");
		List<Long> returnList = new ArrayList<>();
		for (Object obj : list) {
			returnList.add(((Number) obj).longValue());
		}
		return returnList;
	}

	public String getHomeResponseData() {
		return getString(KeyConstant.HOME_RESPONSE_DATA, "");
	}

	public long getHomeResponseTime() {
		// A value of 0 means no time has been stored.
		return getLong(KeyConstant.HOME_RESPONSE_TIME, 0L);
	}

	public long getLong(KeyConstant key) {
		return getLong(key, 0L);
	}

	public void putLong(KeyConstant key, long value) {
		setLong(key, value);
	}

	public void setDynamicUpdateData(List<Long> dataList) {
		setList(KeyConstant.DYNAMIC_UPDATE_DATA, dataList);
	}

	public void setHomeResponseData(String data) {
		setString(KeyConstant.HOME_RESPONSE_DATA, data);
	}

	public void setHomeResponseTime(long val) {
		setLong(KeyConstant.HOME_RESPONSE_TIME, val);
	}

	/**
	 * 获取是否关注主题列表头部提示
	 */
	public boolean getSubjectListNotice() {
		return getBoolean(KeyConstant.SUBJECT_LIST_NOTICE, false);
	}

	/**
	 * 设置关注主题列表头部提示
	 */
	public void setSubjectListNotice(boolean notice) {
		setBoolean(KeyConstant.SUBJECT_LIST_NOTICE, notice);
	}

	/**
	 * 获取是否已同意协议
	 */
	public boolean getSkywatcherAgree() {
		return getBoolean(KeyConstant.SKYWATCHERS_CHECK_AGREE, false);
	}

	/**
	 * 设置是否已同意协议
	 */
	public void setSkywatcherAgree(boolean show) {
		setBoolean(KeyConstant.SKYWATCHERS_CHECK_AGREE, show);
	}

	public void sutRuleH5Url(String url) {
		setString(KeyConstant.RULE_H5_URL, url);
	}

	public String getRuleH5Url() {
		// Returns null, not an empty string, when no address has been saved.
		return getString(KeyConstant.RULE_H5_URL, null);
	}

	/**
	 * Keys for the values above; the generic getLong and putLong accept any of them.
	 */
	public enum KeyConstant implements IPreferKey {
		// 动态更新数据
		DYNAMIC_UPDATE_DATA,

		// 头部时间
		HOME_RESPONSE_TIME,
		// 头部数据
		HOME_RESPONSE_DATA,
		// 发布图片提示
		KEY_LAST_SEND_PICTURE_TIP,

		// 给主题列表头部设置提示
		SUBJECT_LIST_NOTICE,

		// 规则H5地址
		RULE_H5_URL,

		// 发布图片提示
		SKYWATCHERS_SEND_PICTURE_TIP,

		// 是否同意协议
		SKYWATCHERS_CHECK_AGREE,
	}
}
