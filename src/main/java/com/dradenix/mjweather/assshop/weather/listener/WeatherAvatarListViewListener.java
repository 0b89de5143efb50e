/*
 * Callbacks for an avatar list: bottom-of-scroll checks, a picked suit, and turning scrolling on
 * or off.
 */
package com.dradenix.mjweather.assshop.weather.listener;

import com.dradenix.mjad.avatar.data.AvatarSuitInfo;

/**
 * 设置动态爱形象各监听接口
 */
public interface WeatherAvatarListViewListener {

	/**
	 * 判断是否滑动到最底部
	 */
	void onCheckScrolled();

	void onCheckSuccess(AvatarSuitInfo avatarSuitInfo);

	/**
	 * 启动和关闭滚动
	 */
	void setScrollEnable(boolean enable);
}
