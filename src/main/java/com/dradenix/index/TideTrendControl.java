/*
 * Fills one day's tide section inside anchorView and makes it open a tide detail screen. It does
 * nothing when the weather, its detail or the brief info is null, or when the info has no ranges.
 * Otherwise it passes the ranges and baseline to TideTrendView and shows the layout and the
 * next-tide text. A click starts the detail activity, named by class string, with the day's date,
 * city, weekday, time and area info, and then logs the click events.
 */
package com.dradenix.index;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.index.view.TideTrendView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Calendar;

/**
 * 每日详情 潮汐指数
 */
public class TideTrendControl {
	private Context context;
	private Weather weather;
	/**
	 * Compared with TIDE_INDEX on click. The no-argument constructor leaves it at 0.
	 */
	private int source;
	public static final int TIDE_INDEX = 1;

	public TideTrendControl(){
		context = AppDelegate.getAppContext();
	}
	public TideTrendControl(int source){
		this();
		this.source = source;
	}

	public void createTideTrendView(DailyTideBriefInfo tideBriefInfo, final ForecastDayList.ForecastDay mForecastDay, Weather mWeather, View anchorView) {
		this.weather = mWeather;
		if (weather == null || weather.mDetail == null) return;
		if (tideBriefInfo==null) return;
		if (tideBriefInfo.tideRanges == null || tideBriefInfo.tideRanges.isEmpty()) return;
		final long predictDate = mForecastDay.mPredictDate;
		// The date sent to the detail screen is the dayDate of the first range entry.
		final String dayDate = tideBriefInfo.tideRanges.get(0).dayDate;
		LinearLayout tideLayout = (LinearLayout) anchorView.findViewById(R.id.daily_detail_tide_layout);
		TideTrendView trendView = (TideTrendView) anchorView.findViewById(R.id.daily_detail_tide_trend_view);
		TextView nextTide = (TextView) anchorView.findViewById(R.id.daily_detail_next_tide);
		tideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ComponentName comp = new ComponentName(context, "com.dradenix.mjweather.dailydetail.TideDetailActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.putExtra("date", dayDate);
				intent.putExtra("city", weather.mDetail.mCityName);
				// predictDate is in milliseconds. getDayOfWeek turns Sunday into 0 and Saturday
				// into 6, which is used as an index into week_array.
				intent.putExtra("week", getWeekByInteger(getDayOfWeek(predictDate)));
				intent.putExtra("time", predictDate);
				// The located city sends the location area, and any other city sends the area
				// looked up by its id.
				if(weather.isLocation()){
					intent.putExtra("areaInfo", MJAreaManager.getLocationArea());
				}else{
					intent.putExtra("areaInfo", MJAreaManager.getNonLocArea((int) weather.mDetail.mCityId));
				}
				// Needed because the context is the application context, not an Activity, and
				// Android requires a new task to start an activity from it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
					if(source == TIDE_INDEX){
						EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_INDEX_FISH_TIDE_CK);
					}
					EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_ENTER_CLICK);
			}
		});
		tideLayout.setVisibility(View.VISIBLE);
		nextTide.setVisibility(View.VISIBLE);

		//这里进行赋值
		trendView.setDataToView(tideBriefInfo.tideRanges, tideBriefInfo.baseline);
	}

	/**
	 * 根据日期获取星期信息
	 */
	private int getDayOfWeek(long time) {
		// Uses the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public String getWeekByInteger(int position) {
		String[] mWeek = context.getResources().getStringArray(R.array.week_array);
		String week = "";
		// Any position outside 0–6 returns an empty string.
		if (position < 7 && position >= 0)
			week = mWeek[position];
		return week;
	}

}
