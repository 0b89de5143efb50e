/*
 * Abstract base layout for the 15-day forecast view, declaring what the main page needs from it.
 * Those needs are a scroll range, a forecast data update, share bitmap capture and its completion,
 * and the 15-day ad view. update does nothing unless a subclass overrides it.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;
import java.util.TimeZone;

public abstract class Day15ViewParent extends RelativeLayout {
	public Day15ViewParent(Context context) {
		super(context);
	}

	public Day15ViewParent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Day15ViewParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void update() {
	}

	/**
	 * Subclasses return the scroll range of their 15-day content as an int array.
	 */
	public abstract int[] getDay15ScrollRange();

	/**
	 * 数据更新
	 * @param list
	 * @param timeZone
	 * @param latitude
	 * @param longitude
	 * @param temperatureUnit
	 */
	public abstract void setForecastData(final List<ForecastDayList.ForecastDay> list, TimeZone timeZone, long latitude, long longitude, int temperatureUnit);

	/**
	 * 获得分享图片
	 * @param listener
	 */
	public abstract void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener);

	/**
	 * 分享完成
	 */
	public abstract void ShareDone();

	public abstract CommonAdView getAdDay15View();
}
