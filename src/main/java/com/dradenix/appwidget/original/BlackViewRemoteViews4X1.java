/*
 * Builds the black-themed 4x1 weather widget's RemoteViews from the current area's weather, and
 * links each tappable region to HotSpotService. updateView is the main entry point. It first calls
 * deleteSetting, which restores the weather layout, clears the settings panel and rebinds click
 * actions through setHotspotAction. It then swaps in the refresh layout and fills in the city,
 * condition, icon and temperature, or shows a placeholder or an error text when data is missing.
 * refreshSetting does the reverse, hiding the weather layout and inflating the settings panel in
 * its place.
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
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

public class BlackViewRemoteViews4X1 extends ViewRemoteViews
{
	public BlackViewRemoteViews4X1(Context context)
	{
		super( context, R.layout.widget4x1_view_black, CMojiWidget4x1.class );
	}


	@Override
	protected void updateBackgraoundLayer( Context context )
	{
	}
	
	private void updateDate( Context context )
	{
	}

	private void refreshRotate( Context context )
	{
		// Clearing the container before adding keeps repeated updates from stacking several copies
		// of the refresh layout inside rl_refersh.
		removeAllViews( R.id.rl_refersh );
		RemoteViews refresh = new RemoteViews( context.getPackageName(), R.layout.refersh_white_rotate_balck );
		addView( R.id.rl_refersh, refresh );
	}

	/**
	 * Switches back to the weather view by showing rl_weather_widget and emptying the settings
	 * container, then rebinds every click action so it matches the views now on screen.
	 */
	public void deleteSetting( Context context )
	{
		setViewVisibility( R.id.rl_weather_widget, View.VISIBLE );
		removeAllViews( R.id.ll_widget_setting );
		setHotspotAction( context );
	}

	/**
	 * Hides the weather layout and shows the settings layout in its place; deleteSetting undoes
	 * this, and updateView calls deleteSetting first, so the next update closes the panel again.
	 */
	public void refreshSetting( Context context )
	{
		setViewVisibility( R.id.rl_weather_widget, View.GONE );
		// Emptying the container first means repeated calls still leave exactly one settings
		// layout inside it.
		removeAllViews( R.id.ll_widget_setting );

		RemoteViews setting = new RemoteViews( context.getPackageName(), R.layout.widget_4x1_setting );
		addView( R.id.ll_widget_setting, setting );

		setHotspotAction( context );
	}

	@Override
	public void updateView( Context context )
	{
		// Each update starts from the weather layout with hotspots bound, whatever state
		// refreshSetting left behind.
		deleteSetting( context );
		WeatherRepeater weatherRepeater = new WeatherRepeater();
		Weather weather = weatherRepeater.getCurrAreaWeather();

		// The refresh layout is reinserted before the data check, so it is present in all three
		// branches below.
		refreshRotate( context );

		// There are three outcomes: usable data fills the widget; no usable data and no saved
		// cities shows the first-use placeholder; no usable data but saved cities shows an error
		// text in the city name slot.
		if ( checkData( weather ) )
		{
			setViewVisibility( R.id.rl_weather_widget, View.VISIBLE );
			setViewVisibility( R.id.il_first_back, View.GONE );

			// Detail
			Detail detail = weather.mDetail;
			if ( detail == null )
			{
				// Returning here skips the city, description, icon, temperature and time updates,
				// but the visibility changes above are already applied.
				return;
			}

			// Condition
			Condition condition = detail.mCondition;

			//			 位置图标
			if ( weather.isLocation() )
			{
				setViewVisibility( R.id.iv_city_icon, View.VISIBLE );
				setImageViewResource( R.id.iv_city_icon, R.drawable.widget_local_icon_red );
			}
			else
			{
				setViewVisibility( R.id.iv_city_icon, View.GONE );
			}

			if ( DeviceTool.isConnected() )
			{
				// When connected but the name is empty, tv_city_name is left untouched rather than
				// cleared.
				if ( !TextUtils.isEmpty(detail.mCityName ))
				{
					setTextViewText( R.id.tv_city_name, detail.mCityName );
				}
			}
			else
			{
				// When offline, this overrides the location icon chosen just above with the
				// warning icon, even for a located area, while the weather fields below still get
				// filled.
				setViewVisibility( R.id.iv_city_icon, View.VISIBLE );
				setImageViewResource( R.id.iv_city_icon, R.drawable.widget_warn );
				setTextViewText( R.id.tv_city_name, context.getString( R.string.widget_network_error ) );
			}

			if ( condition == null )
			{
				// Returning here leaves the description, icon, temperature, short description and
				// update time unset.
				return;
			}

			if ( !TextUtils.isEmpty(condition.mCondition ))
			{
				setTextViewText( R.id.tv_weather_des, condition.mCondition );
			}

			// 44 marks an unknown weather icon
			if ( condition.mIcon != 44 )
			{
				// true when the current time lies between sunrise and sunset
				boolean isDay = DateFormatTool.isTimeBetween( condition.mSunRise, condition.mSunSet, System.currentTimeMillis() );

				WeatherDrawable dr = new WeatherDrawable( condition.mIcon );
				setImageViewResource( R.id.iv_weather_icon, dr.getWeatherDrawable( isDay ) );
			}

			// -100 marks an invalid temperature
			if ( condition.mTemperature != -100 )
			{
				WeatherTemperature temperat = new WeatherTemperature( condition.mTemperature );
				// A degree sign is appended to the converted value, with no unit letter.
				setTextViewText( R.id.tv_temp, temperat.getValue() + "°" );
			}

			updateShortDesp( context, weather );

			// 更新时间
			updateWeatherTime( context, weather );

			updateDate( context );
		}
		else if ( weatherRepeater.getCityCount() == 0 )
		{
			// This branch is reached only when checkData fails and the repeater holds no cities;
			// the placeholder is shown, and its click opens the app through setHotspotAction.
			setViewVisibility( R.id.rl_weather_widget, View.GONE );
			setViewVisibility( R.id.il_first_back, View.VISIBLE );
		}
		else
		{
			updateDate( context );
			setViewVisibility( R.id.rl_weather_widget, View.VISIBLE );
			setViewVisibility( R.id.il_first_back, View.GONE );
			// The message depends on connectivity and then on the area type. Connected with a
			// located area gives location_error. Connected with a fixed area, or with
			// getCurrentArea returning null, gives widget_server_error. Offline gives
			// widget_network_error.
			if ( DeviceTool.isConnected() )
			{
				AreaInfo areaInfo = MJAreaManager.getCurrentArea();
				if ( areaInfo != null && areaInfo.isLocation )
				{
					setViewVisibility( R.id.iv_city_icon, View.VISIBLE );
					setImageViewResource( R.id.iv_city_icon, R.drawable.widget_warn );
					setTextViewText( R.id.tv_city_name, context.getString( R.string.location_error ) );
				}
				else
				{
					setViewVisibility( R.id.iv_city_icon, View.VISIBLE );
					setImageViewResource( R.id.iv_city_icon, R.drawable.widget_warn );
					setTextViewText( R.id.tv_city_name, context.getString( R.string.widget_server_error ) );
				}
			}
			else
			{
				setViewVisibility( R.id.iv_city_icon, View.VISIBLE );
				setImageViewResource( R.id.iv_city_icon, R.drawable.widget_warn );
				setTextViewText( R.id.tv_city_name, context.getString( R.string.widget_network_error ) );
			}
		}
	}

	@Override
	public void setHotspotAction( Context context )
	{
		// Every action is the package name plus a per-region suffix, so HotSpotService can tell
		// the tapped region apart by the action alone.
		String authority = context.getPackageName();

		Intent dailyIntent = new Intent( context, HotSpotService.class );
		Intent openAppIntent = new Intent( context, HotSpotService.class );
		Intent shortForcastIntent = new Intent( context, HotSpotService.class );
		Intent alarmIntent = new Intent( context, HotSpotService.class );
		Intent refreshIntent = new Intent( context, HotSpotService.class );
		Intent changeCityIntent = new Intent( context, HotSpotService.class );

		openAppIntent.setAction( authority + EHotspotPosition.OPEN_APP.mActionSuffix );
		// Every intent carries widgetsize 41, the same constant that is used as the request code
		// for each PendingIntent below.
		openAppIntent.putExtra( "widgetsize", 41 );

		shortForcastIntent.setAction( authority + EHotspotPosition.SHORT_FORECAST.mActionSuffix );
		shortForcastIntent.putExtra( "widgetsize", 41 );

		alarmIntent.setAction( authority + EHotspotPosition.VOICE_ALARM.mActionSuffix );
		alarmIntent.putExtra( "widgetsize", 41 );

		dailyIntent.setAction( authority + EHotspotPosition.DAILY_DETAIL.mActionSuffix );
		dailyIntent.putExtra( "widgetsize", 41 );
		// The daily intent is the only one that also carries index 1.
		dailyIntent.putExtra( "index", 1 );

		refreshIntent.setAction( authority + EHotspotPosition.UPDATE_WEATHER.mActionSuffix );
		refreshIntent.putExtra( "widgetsize", 41 );

		changeCityIntent.setAction( authority + EHotspotPosition.CHANGE_CITY.mActionSuffix );
		changeCityIntent.putExtra( "widgetsize", 41 );

		// All these PendingIntents share request code 41, the same flag and the same service
		// class. If getSupportPendingIntent builds a standard PendingIntent, only the differing
		// actions keep them distinct, since extras are not compared when matching.
		// FLAG_UPDATE_CURRENT then refreshes the extras of any existing match.
		PendingIntent pendingIntent = getSupportPendingIntent( context, 41, openAppIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.rl_weather, pendingIntent );
		// The first-use placeholder shares the open-app action, so tapping it also opens the app.
		setOnClickPendingIntent( R.id.il_first_back, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, alarmIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.tc_widget_time, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, shortForcastIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.tv_short_weather, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, dailyIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.tv_week, pendingIntent );
		// Week and month share one daily-detail action and both carry index 1.
		setOnClickPendingIntent( R.id.tv_month, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, refreshIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.rl_refersh, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, changeCityIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.rl_widget_city, pendingIntent );

		// This second group serves the settings targets, ll_1_1 through ll_3_4 and the two update
		// and setting views. Each target gets its own action suffix but the same widgetsize extra.
		Intent setting1x1Intent = new Intent( context, HotSpotService.class );
		Intent setting1x2Intent = new Intent( context, HotSpotService.class );
		Intent setting1x3Intent = new Intent( context, HotSpotService.class );
		Intent setting1x4Intent = new Intent( context, HotSpotService.class );
		Intent setting3x1Intent = new Intent( context, HotSpotService.class );
		Intent setting3x4Intent = new Intent( context, HotSpotService.class );
		Intent hotSpotSetting = new Intent( context, HotSpotService.class );

		setting1x1Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_11.mActionSuffix );
		setting1x1Intent.putExtra( "widgetsize", 41 );

		setting1x2Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_12.mActionSuffix );
		setting1x2Intent.putExtra( "widgetsize", 41 );

		setting1x3Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_13.mActionSuffix );
		setting1x3Intent.putExtra( "widgetsize", 41 );

		setting1x4Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_14.mActionSuffix );
		setting1x4Intent.putExtra( "widgetsize", 41 );

		setting3x1Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_31.mActionSuffix );
		setting3x1Intent.putExtra( "widgetsize", 41 );

		setting3x4Intent.setAction( authority + EHotspotPosition.WIDGET_SETTING_34.mActionSuffix );
		setting3x4Intent.putExtra( "widgetsize", 41 );

		hotSpotSetting.setAction( authority + EHotspotPosition.WIDGET_SETTING.mActionSuffix );
		hotSpotSetting.putExtra( "widgetsize", 41 );

		pendingIntent = getSupportPendingIntent( context, 41, setting1x1Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_1_1, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, setting1x2Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_1_2, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, setting1x3Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_1_3, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, setting1x4Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_1_4, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, setting3x1Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_3_1, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, setting3x4Intent,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.ll_3_4, pendingIntent );

		pendingIntent = getSupportPendingIntent( context, 41, hotSpotSetting,
		                PendingIntent.FLAG_UPDATE_CURRENT );
		setOnClickPendingIntent( R.id.iv_content_setting, pendingIntent );
		// The settings icon and rl_widget_update trigger the same general WIDGET_SETTING action.
		setOnClickPendingIntent( R.id.rl_widget_update, pendingIntent );
	}

	@Override
	public String getName()
	{
		// Returns a fixed literal equal to the class's simple name.
		return "BlackViewRemoteViews4X1";
	}
}
