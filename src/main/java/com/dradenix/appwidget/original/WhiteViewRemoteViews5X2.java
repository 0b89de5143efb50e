/*
 * Builds the content of the white 5x2 weather widget from the current area's weather and wires up
 * its tap targets. updateView first swaps in a fresh refresh-spinner child. It then either fills
 * the city, current conditions and three following forecast days, or, when checkData rejects the
 * weather, shows the empty-city panel or a warning in the city line. setHotspotAction separately
 * attaches PendingIntents aimed at HotSpotService, each with a widgetsize extra of 52 and an
 * action made of the package name plus an EHotspotPosition suffix. WhiteViewUpdateStrategy creates
 * one instance per update, calls updateView, then passes it to update.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class WhiteViewRemoteViews5X2 extends ViewRemoteViews {
	public WhiteViewRemoteViews5X2(Context context) {
		super(context, R.layout.widget5x2_view_white, CMojiWidget5x2.class);
	}

	@Override
	protected void updateBackgraoundLayer(Context context) {
	}

	@Override
	public String getName() {
		return "WhiteViewRemoteViews5X2";
	}

	@Override
	public void updateView(Context context) {
		WeatherRepeater repeater = new WeatherRepeater();
		Weather weather = repeater.getCurrAreaWeather();
		refreshRotate(context);

		// Valid data hides il_first_white_5x2 and fills the weather views; otherwise the else
		// branch chooses between showing that panel and showing an error message.
		if (checkData(weather)) {
			setViewVisibility(R.id.il_first_white_5x2, View.GONE);

			Detail detail = weather.mDetail;
			if (null == detail) {
				return;
			}
			Condition condition = detail.mCondition;
			// The local icon marks a located city. The offline branch below runs after this and
			// replaces it with the warning icon, so the order of these two blocks matters.
			if (weather.isLocation()) {
				setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
				setImageViewResource(R.id.iv_city_icon,
						R.drawable.widget_local_icon_black);
			} else {
				setViewVisibility(R.id.iv_city_icon, View.GONE);
			}
			if (DeviceTool.isConnected()) {
				// An empty city name leaves tv_city_name as it was rather than blanking it.
				if (!TextUtils.isEmpty(detail.mCityName)) {
					setTextViewText(R.id.tv_city_name, detail.mCityName);
				}
			} else {
				setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
				setImageViewResource(R.id.iv_city_icon,
						R.drawable.widget_warn);
				setTextViewText(R.id.tv_city_name,
						context.getString(R.string.widget_network_error));
			}
			if (null == condition) {
				return;
			}
			// When mIcon is 44 no icon is set. The day flag is true when the current time falls
			// between sunrise and sunset, which selects the day or night variant of the drawable.
			if (condition.mIcon != 44) {// 右上方设置天气图标
				boolean day = DateFormatTool.isTimeBetween(condition.mSunRise,
						condition.mSunSet, System.currentTimeMillis());
				setImageViewResource(R.id.iv_weather_icon,
						new WeatherDrawable(condition.mIcon)
								.getWeatherDrawable(day));
			}
			// 设置实时气温
			if (condition.mTemperature != -100) {
				// Reached only when mTemperature is not -100; otherwise tv_temp is left unchanged.
				// The WeatherTemperature value is shown with a degree sign appended.
				WeatherTemperature temperature = new WeatherTemperature(
						condition.mTemperature);
				setTextViewText(R.id.tv_temp, temperature.getValue() + "°");
			}
			
			if (!TextUtils.isEmpty(condition.mCondition)) {
				setTextViewText(R.id.tv_weather_des, weather.mDetail.mCondition.mCondition);
			}
			
			// The forecast slots are offsets 1, 2 and 3 from today's position in the list, not
			// fixed indices, and each slot is filled only if the list is long enough. For example,
			// with five days and todayIndex 2, slots one and two use entries 3 and 4, while the
			// third check (5 > 5) fails and the third slot is left untouched.
			int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
			List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
			if (forecastDays.size() > (todayIndex+1)) {
				ForecastDayList.ForecastDay forecastDayOne = forecastDays.get(todayIndex+1);
				// A null entry skips the slot. Each slot shows low°/high°, the daytime icon
				// (getWeatherDrawable(true), whatever the current time) and the date as MM/dd; the
				// second and third slots repeat this with their own view ids.
				if (forecastDayOne != null) {
					WeatherTemperature temperatureLowerOne = new WeatherTemperature(
							forecastDayOne.mTemperatureLow);
					WeatherTemperature temperatureHigherOne = new WeatherTemperature(
							forecastDayOne.mTemperatureHigh);
					setTextViewText(R.id.tv_first_temp,
							temperatureLowerOne.getValue() + "°/"
									+ temperatureHigherOne.getValue() + "°");
					WeatherDrawable yesterdayswatherDrawablOne = new WeatherDrawable(
							forecastDayOne.mIconDay);
					setImageViewResource(R.id.iv_first_icon,
							yesterdayswatherDrawablOne.getWeatherDrawable(true));
					setTextViewText(R.id.tv_first_time,
							DateFormatTool.format(forecastDayOne.mPredictDate,
									"MM/dd"));
				}
			}
			if (forecastDays.size() > (todayIndex+2)) {
				ForecastDayList.ForecastDay forecastDayTwo = forecastDays.get(todayIndex + 2);
				if (forecastDayTwo != null) {
					WeatherTemperature temperatureLowerTwo = new WeatherTemperature(
							forecastDayTwo.mTemperatureLow);
					WeatherTemperature temperatureHigherTwo = new WeatherTemperature(
							forecastDayTwo.mTemperatureHigh);

					setTextViewText(R.id.tv_second_temp,
							temperatureLowerTwo.getValue() + "°/"
									+ temperatureHigherTwo.getValue() + "°");
					WeatherDrawable yesterdayswatherDrawablTwo = new WeatherDrawable(
							forecastDayTwo.mIconDay);
					setImageViewResource(R.id.iv_second_icon,
							yesterdayswatherDrawablTwo.getWeatherDrawable(true));
					setTextViewText(R.id.tv_second_time,
							DateFormatTool.format(forecastDayTwo.mPredictDate,
									"MM/dd"));
				}
			}
			if (forecastDays.size() > (todayIndex+3)) {
				ForecastDayList.ForecastDay forecastDayThree = forecastDays.get(todayIndex + 3);
				if (forecastDayThree != null) {
					WeatherTemperature temperatureLowerThree = new WeatherTemperature(
							forecastDayThree.mTemperatureLow);

					WeatherTemperature temperatureHigherThree = new WeatherTemperature(
							forecastDayThree.mTemperatureHigh);
					setTextViewText(R.id.tv_third_temp,
							temperatureLowerThree.getValue() + "°/"
									+ temperatureHigherThree.getValue() + "°");
					WeatherDrawable yesterdayswatherDrawabl = new WeatherDrawable(
							forecastDayThree.mIconDay);
					setImageViewResource(R.id.iv_third_icon,
							yesterdayswatherDrawabl.getWeatherDrawable(true));
					setTextViewText(R.id.tv_third_time,
							DateFormatTool.format(forecastDayThree.mPredictDate,
									"MM/dd"));
				}
			}
			updateShortDesp(context, weather);
			
			// INVISIBLE rather than GONE keeps the short-forecast line's space in the layout. The
			// line stays visible only for a located city whose detail has mHasShort equal to 1.
			if (!weather.isLocation() || detail.mHasShort != 1) {
				setViewVisibility(R.id.tv_short_weather, View.INVISIBLE);
			}
		} else {
			// With no cities, only il_first_white_5x2 is shown. Otherwise the weather layout stays
			// visible and the city line carries a warning: location_error when online and the
			// current area is a located one, widget_server_error when online otherwise, and
			// widget_network_error when offline.
			if (repeater.getCityCount() == 0) {
				setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE);
			} else {
				updateDate(context);
				setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
				setViewVisibility(R.id.il_first_white_5x2, View.GONE);
				if (DeviceTool.isConnected()) {
					AreaInfo defLocation = MJAreaManager.getCurrentArea();
					if ((null != defLocation) && defLocation.isLocation) {
						setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
						setImageViewResource(R.id.iv_city_icon,
								R.drawable.widget_warn);
						setTextViewText(R.id.tv_city_name,
								context.getString(R.string.location_error));
					} else {
						setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
						setImageViewResource(R.id.iv_city_icon,
								R.drawable.widget_warn);
						setTextViewText(R.id.tv_city_name,
								context.getString(R.string.widget_server_error));
					}
				} else {
					setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
					setImageViewResource(R.id.iv_city_icon,
							R.drawable.widget_warn);
					setTextViewText(R.id.tv_city_name,
							context.getString(R.string.widget_network_error));
				}
			}
		}
	}
	
	private void updateDate(Context context) {
	}

	@Override
	public void setHotspotAction(Context data) {
		// Every intent targets HotSpotService; the action string tells the tap kinds apart, and
		// the widgetsize extra of 52 is added to each.
		String packageName = data.getPackageName();

		// 配置当天及未来三天区域的Intent
		Intent iDefault = new Intent(data, HotSpotService.class);
		Intent iFirst = new Intent(data, HotSpotService.class);
		Intent iSecond = new Intent(data, HotSpotService.class);
		Intent iThird = new Intent(data, HotSpotService.class);

		Intent iTxtParameter = new Intent(data, HotSpotService.class);
		// 配置刷新按钮的Intent
		Intent iUpdate = new Intent(data, HotSpotService.class);
		// 配置实况定位区域的Intent
		Intent iWidgetCity = new Intent(data, HotSpotService.class);

		// 配置点击区域的Intent
		iDefault.setAction(packageName
				+ EHotspotPosition.OPEN_APP.mActionSuffix);
		iDefault.putExtra("widgetsize", 52);

		iFirst.setAction(packageName
				+ EHotspotPosition.DAILY_DETAIL.mActionSuffix);
		iFirst.putExtra("widgetsize", 52);

		iSecond.setAction(packageName
				+ EHotspotPosition.DAILY_DETAIL.mActionSuffix);
		iSecond.putExtra("widgetsize", 52);

		iThird.setAction(packageName
				+ EHotspotPosition.DAILY_DETAIL.mActionSuffix);
		iThird.putExtra("widgetsize", 52);

		// 配置短时预报文字区域点击事件
		iTxtParameter.setAction(packageName
				+ EHotspotPosition.SHORT_FORECAST.mActionSuffix);
		iTxtParameter.putExtra("widgetsize", 52);

		// 配置刷新按钮区域点击事件
		iUpdate.setAction(packageName
				+ EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
		iUpdate.putExtra("widgetsize", 52);

		// 配置实况定位选择框
		iWidgetCity.setAction(packageName
				+ EHotspotPosition.CHANGE_CITY.mActionSuffix);
		iWidgetCity.putExtra("widgetsize", 52);

		// 今日天气点击区域
		PendingIntent piDefault = getSupportPendingIntent(data,
				52, iDefault,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The same OPEN_APP PendingIntent is attached to the weather icon, the weather area and
		// the il_first_white_5x2 panel, so a tap on any of them sends the same action.
		setOnClickPendingIntent(R.id.iv_weather_icon, piDefault);
		setOnClickPendingIntent(R.id.rl_weather, piDefault);
		setOnClickPendingIntent(R.id.il_first_white_5x2, piDefault);
		PendingIntent piTxtParameter = getSupportPendingIntent(data, 52, iTxtParameter,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.tv_short_weather, piTxtParameter);

		// 实况定位区域
		PendingIntent piWidgetCity = getSupportPendingIntent(data,
				52, iWidgetCity,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rl_widget_city, piWidgetCity);

		// 配置小组件三天天气布局的意图
		iFirst.putExtra("index", 2);
		// iFirst, iSecond and iThird share a component and the DAILY_DETAIL action, and differ
		// only in the index extra (2, 3, 4). Android does not compare extras when matching
		// PendingIntents, so each of these calls gets its own number (522, 523, 524) instead of
		// the 52 used for the other taps.
		PendingIntent piFirst = getSupportPendingIntent(data,
				522, iFirst,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rl_first_forecast, piFirst);

		iSecond.putExtra("index", 3);
		PendingIntent piSecond = getSupportPendingIntent(data,
				523, iSecond,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rl_second_forecast, piSecond);

		iThird.putExtra("index", 4);
		PendingIntent piThird = getSupportPendingIntent(data,
				524, iThird,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rl_third_forecast, piThird);

		// 配置刷新区域点击事件
		PendingIntent piUpdate = getSupportPendingIntent(data,
				52, iUpdate,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rl_widget_update, piUpdate);
	}

	/**
	 * Clearing rl_refersh before adding the rotating refresh layout leaves a single copy of it
	 * there each time updateView runs.
	 */
	private void refreshRotate(Context context) {
		removeAllViews(R.id.rl_refersh);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.refersh_white_rotate_white);
		addView(R.id.rl_refersh, remoteViews);
	}

}
