/*
 * A horizontal two-column card showing today's and tomorrow's forecast: a temperature range,
 * condition text and an air-quality label, with a line drawn between the columns. initViews
 * inflates and binds the views and builds pressed and normal rounded backgrounds, and the card
 * stays invisible until bindViewData runs. bindViewData locates today in the forecast list and
 * fills both columns. Tapping a column opens DailyDetailActivity with flags naming that day.
 * prepareShare, setBGAlpha and shareEnd drive the corner radius of all four backgrounds, and
 * prepareShare saves the current value for shareEnd to restore.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class TwoDaysForecastView extends LinearLayout implements View.OnClickListener {

	private int aqiTextSizeLarge;
	private int aqiTextSizeMiddle;
	private int aqiTextSizeSmall;
	/**
	 * A quarter of the screen width, which setAdaptiveText uses as the width the condition text
	 * must fit. It is fixed at construction and does not follow later size changes.
	 */
	int columnWidth;
	/**
	 * Result of the inflate call in initViews, which is this view itself. Hiding it therefore
	 * hides the whole card.
	 */
	private View rootView;
	private TextView todayLunarView;
	private TextView todayTempView;
	private TextView todayDescView;
	private TextView todayAqiView;
	private TextView tomorrowAqiView;
	private TextView tomorrowLunarView;
	private TextView tomorrowTempView;
	private TextView tomorrowDescView;

	private Paint linePaint;

	private RoundConnerBgDrawable todayBgNormal;
	private RoundConnerBgDrawable todayBgPressed;
	private RoundConnerBgDrawable tomorrowBgNormal;
	private RoundConnerBgDrawable tomorrowBgPressed;

	/**
	 * Taken from todayBgNormal by prepareShare and applied again by shareEnd. It stays 0 until
	 * prepareShare runs.
	 */
	private float savedRadiusProgress;

	/**
	 * Area from the last bindViewData call. When it is null, startDailyDetail sends city_id -1.
	 */
	private AreaInfo areaInfo;

	public TwoDaysForecastView(Context context) {
		super(context);
		initViews(context);
	}

	public TwoDaysForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TwoDaysForecastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * today and tomorrow are 1/0 flags that tell DailyDetailActivity which column was tapped.
	 */
	private void startDailyDetail(int today, int tomorrow) {
		Intent intent = new Intent(getContext(), DailyDetailActivity.class);
		intent.putExtra("today", today);
		intent.putExtra("tomorrow", tomorrow);
		if (areaInfo != null) {
			intent.putExtra("city_id", areaInfo.cityId);
		} else {
			intent.putExtra("city_id", -1);
		}
		getContext().startActivity(intent);
	}

	/**
	 * Produces the high value, a slash, then the low value. The two calls differ only in the
	 * boolean argument they pass to UNIT_TEMP.
	 */
	private String formatTemperatureRange(ForecastDayList.ForecastDay item) {
		return UNIT_TEMP.getValueStringByCurrentUnitTemp(item.mTemperatureHigh, false)
				+ "/"
				+ UNIT_TEMP.getValueStringByCurrentUnitTemp(item.mTemperatureLow, true);
	}

	private void initViews(final Context context) {
		this.setOrientation(HORIZONTAL);
		this.setBaselineAligned(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate adds the children under this LinearLayout and returns
		// this view rather than the layout's own root.
		View rootView = inflater.inflate(R.layout.homepage_weather_item_today_tomorrow, this, true);

		bindViews(rootView);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DeviceTool.dp2px(1));
		linePaint.setColor(ContextCompat.getColor(context, R.color.white_30p));

		// Based on the screen width rather than this view's measured width.
		columnWidth = DeviceTool.getScreenWidth() / 4;
		Resources res = getResources();
		aqiTextSizeLarge = (int) res.getDimension(R.dimen.main_twodays_aqi_text_size_16);
		aqiTextSizeMiddle = (int) res.getDimension(R.dimen.main_twodays_aqi_text_middle_size);
		aqiTextSizeSmall = (int) res.getDimension(R.dimen.main_twodays_aqi_text_small_size);
	}

	private void bindViews(View rootView) {
		final LinearLayout todayRootView = (LinearLayout) rootView.findViewById(R.id.weather_today_forecast_layout);
		todayRootView.setOnClickListener(this);

		todayLunarView = (TextView) rootView.findViewById(R.id.weather_today_lunar);
		todayAqiView = (TextView) rootView.findViewById(R.id.tv_today_aqi);
		todayTempView = (TextView) rootView.findViewById(R.id.weather_today_temp_interval);
		todayDescView = (TextView) rootView.findViewById(R.id.weather_today_desc);

		final LinearLayout tomorrowRootView = (LinearLayout) rootView.findViewById(R.id.weather_tomorrow_forecast_layout);
		tomorrowRootView.setOnClickListener(this);

		tomorrowLunarView = (TextView) rootView.findViewById(R.id.weather_tomorrow_lunar);
		tomorrowAqiView = (TextView) rootView.findViewById(R.id.tv_tomorrow_aqi);
		tomorrowTempView = (TextView) rootView.findViewById(R.id.weather_tomorrow_temp_interval);
		tomorrowDescView = (TextView) rootView.findViewById(R.id.weather_tomorrow_desc);

		setupBackgrounds(todayRootView, tomorrowRootView);

		rootView.setVisibility(View.INVISIBLE);
		this.rootView = rootView;
	}

	/**
	 * Measures the whole string at the large size, then at the middle size, against columnWidth,
	 * and uses the first size that fits. If neither fits, it uses the small size and splits the
	 * text onto two lines.
	 */
	private void setAdaptiveText(String text, TextView textView) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(aqiTextSizeLarge);
		float aqiTextWidth = paint.measureText(text);
		if (aqiTextWidth < columnWidth) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aqiTextSizeLarge);
			textView.setText(text);
			return;
		}

		paint.setTextSize(aqiTextSizeMiddle);
		aqiTextWidth = paint.measureText(text);
		if (aqiTextWidth < columnWidth) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aqiTextSizeMiddle);
			textView.setText(text);
			return;
		} else {

			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aqiTextSizeSmall);
			StringBuilder desc = new StringBuilder();
			int length = text.length();
			// For an even length of 4, "abcd" breaks before index 2 and gives "ab\ncd". For an odd
			// length of 5, "abcde" breaks before index 3 and gives "abc\nde", which puts the
			// longer half on top.
			boolean isEven = length % 2 == 0;
			for (int i = 0; i < length; i++) {
				if (isEven && i == length / 2) {
					desc.append("\n");
				} else if (!isEven && i == (length / 2 + 1)) {
					desc.append("\n");
				}
				desc.append(text.charAt(i));
			}
			textView.setText(desc);
		}
	}

	private void setupBackgrounds(LinearLayout todayRootView, LinearLayout tomorrowRootView) {
		todayBgNormal = new RoundConnerBgDrawable();
		// Corner type 1 is used for today and 2 for tomorrow. Each pressed and normal pair shares
		// a type, so only the fill differs.
		todayBgNormal.setRadiusConnerType(1);
		todayBgPressed = new RoundConnerBgDrawable();
		todayBgPressed.setRadiusConnerType(1);
		// Pressed drawables get a semi-transparent black fill, while the normal ones have no
		// setColor call.
		todayBgPressed.setColor(0x76000000);

		tomorrowBgNormal = new RoundConnerBgDrawable();
		tomorrowBgNormal.setRadiusConnerType(2);
		tomorrowBgPressed = new RoundConnerBgDrawable();
		tomorrowBgPressed.setRadiusConnerType(2);
		tomorrowBgPressed.setColor(0x76000000);

		StateListDrawable todaySSL = new StateListDrawable();
		// A StateListDrawable uses the first state that matches. The pressed entry must therefore
		// come before the empty catch-all state, or it would never be chosen.
		todaySSL.addState(new int[]{android.R.attr.state_pressed}, todayBgPressed);
		todaySSL.addState(new int[]{}, todayBgNormal);

		StateListDrawable tomorrowSSL = new StateListDrawable();
		tomorrowSSL.addState(new int[]{android.R.attr.state_pressed}, tomorrowBgPressed);
		tomorrowSSL.addState(new int[]{}, tomorrowBgNormal);

		ViewCompat.setBackground(todayRootView, todaySSL);
		ViewCompat.setBackground(tomorrowRootView, tomorrowSSL);
	}



	private void setAqiView(ForecastDayList.ForecastDay day, TextView aqiView) {
		// A null or empty description makes the label GONE, so it takes no space.
		if (day.mAqiDescription != null && day.mAqiDescription.length() != 0) {
			aqiView.setVisibility(VISIBLE);
			// Text containing the first literal has it removed, and text equal to the second
			// literal is swapped for a shorter one. Any other text is shown unchanged.
			if (day.mAqiDescription.contains("污染")) {
				aqiView.setText(day.mAqiDescription.replace("污染", ""));
			} else if (day.mAqiDescription.equals("非常不良")) {
				aqiView.setText("很差");
			} else {
				aqiView.setText(day.mAqiDescription);
			}
			aqiView.setBackgroundDrawable(Utils.getDrawable(AqiValueProvider.getAQIDrawable(day.mAqiLevel)));
		} else {
			aqiView.setVisibility(GONE);
		}
	}


	/**
	 * All four drawables are updated together so the pressed and normal states keep the same
	 * shape.
	 */
	private void applyRadiusProgress(float radiusProgress) {
		todayBgNormal.setRadiusProgress(radiusProgress);
		todayBgPressed.setRadiusProgress(radiusProgress);
		tomorrowBgNormal.setRadiusProgress(radiusProgress);
		tomorrowBgPressed.setRadiusProgress(radiusProgress);
	}

	public void bindViewData(AreaInfo areaInfo, Detail detail) {
		this.areaInfo = areaInfo;
		// Visibility is set before the checks below, so even an early return leaves the card shown
		// with whatever text it already had.
		rootView.setVisibility(VISIBLE);
		// These fields are read outside the try block, so a null forecast list throws to the
		// caller instead of being logged.
		List<ForecastDayList.ForecastDay> days = detail.mForecastDayList.mForecastDay;
		if (days == null || days.isEmpty()) {
			return;
		}
		try {
			TimeZone timeZone = detail.getTimeZone();
			int now = WeatherProvider.getInstance().getTodayIndex(timeZone, days);
			// Tomorrow is days[now + 1], so today cannot be the last entry. For example, with 3
			// days and an index of 2, the method returns and fills nothing.
			if (now >= days.size() - 1) {
				return;
			}

			ForecastDayList.ForecastDay tomorrow = days.get(now + 1);
			String tmd = formatTemperatureRange(tomorrow);
			tomorrowTempView.setText(tmd);
			String tomorrowDescription = "";
			// When day and night conditions match, the day condition is shown alone. Otherwise the
			// text is the day condition, the localized "to" string, then the night condition. A
			// null mConditionDay throws and is caught below.
			if (!tomorrow.mConditionDay.equals(tomorrow.mConditionNight)) {
				tomorrowDescription = (tomorrow.mConditionDay + getContext().getString(R.string.to) + tomorrow.mConditionNight);
			} else {
				tomorrowDescription = tomorrow.mConditionDay;
			}
			setAdaptiveText(tomorrowDescription, tomorrowDescView);
			setAqiView(tomorrow, tomorrowAqiView);

			ForecastDayList.ForecastDay today = days.get(now);
			String todayDescription = "";
			if (!today.mConditionDay.equals(today.mConditionNight)) {
				todayDescription = (today.mConditionDay + getContext().getString(R.string.to) + today.mConditionNight);
			} else {
				todayDescription = today.mConditionDay;
			}

			String thd = formatTemperatureRange(today);
			todayTempView.setText(thd);
			todayLunarView.setText(getContext().getString(R.string.today));
			setAdaptiveText(todayDescription, todayDescView);
			setAqiView(today, todayAqiView);

			tomorrowLunarView.setText(getContext().getString(R.string.tomorrow));
		} catch (Exception e) {
			MJLogger.e("TwoDaysForecastView", e);
		}

	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so that it appears on top of them. The line is centred
		// horizontally and inset 8 dp at the top and bottom.
		canvas.drawLine(getWidth() >> 1, DeviceTool.dp2px(8), getWidth() >> 1, getHeight() - DeviceTool.dp2px(8), linePaint);
	}

	@Override
	public void onClick(View v) {
		// When Util.canClick returns false, the tap is ignored entirely, including the event
		// report.
		if (!Util.canClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.weather_today_forecast_layout:
				startDailyDetail(1, 0);
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TODAY_CLICK);
				break;
			case R.id.weather_tomorrow_forecast_layout:
				startDailyDetail(0, 1);
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TOMORROW_CLICK);
				break;
			default:
				break;
		}
	}

	public void prepareShare() {
		// Saves the current progress, then flattens the corners to 0. If this is called twice
		// before shareEnd, the second call saves 0.
		savedRadiusProgress = todayBgNormal.getRadiusProgress();
		applyRadiusProgress(0);
	}

	public void setBGAlpha(float alpha) {
		// The progress is the inverse of alpha: alpha 1 gives progress 0, and alpha 0.3 gives 0.7.
		applyRadiusProgress(1 - alpha);
	}

	public void shareEnd() {
		applyRadiusProgress(savedRadiusProgress);
	}
}
