/*
 * Ad view for POS_WEATHER_FRONT_PAGE_BOTTOM. Only the single-argument constructor starts loading
 * the position; the attribute constructors leave loading to the caller.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;

public class WeatherBottomAdView extends CommonAdView {
	public WeatherBottomAdView(Context context) {
		super(context);
		loadPositionData(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM);
	}

	public WeatherBottomAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherBottomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
