/*
 * Defines the preference store for the skin shop: a BaseProcessSafePreference subclass named after
 * PreferenceNameEnum.SKIN_SHOP, plus the KeyConstant enum of IPreferKey keys that SkinShopPref
 * uses to read and write its values.
 */
package com.dradenix.skinshop.preference;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SkinPreference extends BaseProcessSafePreference {

	/**
	 * 构造函数
	 */
	public SkinPreference() {
		// Uses the application-wide context from AppDelegate, so callers need no context of their
		// own.
		super(AppDelegate.getAppContext(),false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFileMode() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPreferenceName() {
		return PreferenceNameEnum.SKIN_SHOP.toString();
	}

	public enum KeyConstant implements IPreferKey {

		SKIN_VERSION, // 挂件版本号
		WIDGET_NOTADD_CLOSE, // 关闭不添加开关
		SKIN_CLOCK_AMIATION, // 时钟动画
		SKIN_BUY_NUMBER, // 已经购买的主题数目
		SKIN_APKS,
		SKIN_REG_CODE, // 用户注册码
		SKIN_CURREANT_SKIN, // 当前使用的主题文件名
		WIDGET_USE_BACK,
		WIDGET_USE_BACK_ORG,
		PAY_SKIN_ID,

	}
}
