/*
 * Fetches a tide summary for the city in a Detail and turns it into one DailyTideBriefInfo per
 * forecast day that has data. getBriefTide runs on an IO pool thread, where it stores the detail,
 * picks the time zone, reads the last AMAP history location and sends the request for today's
 * date. The reply is parsed off the UI thread in onConvertNotUI, and the results are appended to
 * the shared tideBriefInfos list. The outcome then goes to the handler as message 0 (failure) or 1
 * (success), so TideCallBack runs on the handler's thread.
 */
package com.dradenix.index;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.weather.TideBriefInfoRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TidePresenter extends MJPresenter<TidePresenter.TideCallBack> {
	private TideCallBack callBack;
	private List<DailyTideBriefInfo> tideBriefInfos = new ArrayList<>();
	private List<ForecastDayList.ForecastDay> forecastDays;
	private DateFormat dateFormat;
	private Context context;
	private TimeZone timeZone;
	private Detail detail;
	/**
	 * Built with no Looper argument, so the handler is bound to the looper of the thread that
	 * constructs the presenter, and both callbacks run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					callBack.loadTideFailed();
					break;
				case 1:
					// Hands over the field list itself, the same object that the parser appended
					// to.
					callBack.loadTideSuccess(tideBriefInfos);
					break;
			}
		}
	};

	public TidePresenter(TideCallBack callBack, List<ForecastDayList.ForecastDay> forecastDays) {
		super(callBack);
		this.callBack = callBack;
		this.context = AppDelegate.getAppContext();
		this.forecastDays = forecastDays;
		// Keys into the reply's "ranges" object are built with this pattern in the device's
		// default time zone, not the city's.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}

	public interface TideCallBack extends MJPresenter.ICallback {

		void loadTideSuccess(List<DailyTideBriefInfo> maintenanceHistoryList);

		void loadTideFailed();
	}

	/**
	 * The timestamp is read as milliseconds, as mPredictDate is passed in.
	 */
	private String formatDate(DateFormat dateFormat, long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * The timestamp is in seconds and is formatted in the zone set by getCurTimeZone. For example,
	 * 3600 in UTC gives "01:00". If formatting throws, the method returns "--:--".
	 */
	private String formatTime(long timeStamp) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			simpleDateFormat.setTimeZone(timeZone);
			return simpleDateFormat.format(new Date(timeStamp * 1000L));
		} catch (Exception e) {
		}

		return "--:--";

	}


	/**
	 * A null detail returns at once, and no callback is made.
	 */
	public void getBriefTide(final Detail detail) {
		if (detail == null) {
			return;
		}
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override
			public void run() {
				// Must be set before getCurTimeZone, which reads this field to choose the zone.
				TidePresenter.this.detail = detail;
				getCurTimeZone();
				MJLocation location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				simpleDateFormat.setTimeZone(detail.getTimeZone());
				String date = simpleDateFormat.format(new Date());
				// With no history location, the request is sent with longitude and latitude both
				// 0.
				double lon = 0;
				double lat = 0;
				if (location != null) {
					lon = location.getLongitude();
					lat = location.getLatitude();
				}
				// onSuccess is left empty because the parsing and the messages to the handler are
				// done in onConvertNotUI.
				new TideBriefInfoRequest(date, detail.mCityId, lon, lat).execute(new MJBaseHttpCallback<String>() {
					@Override
					protected void onSuccess(String s) {

					}

					@Override
					protected void onFailed(MJException e) {
						handler.sendEmptyMessage(0);
					}

					@Override
					protected void onConvertNotUI(String s) throws PackageManager.NameNotFoundException {
						super.onConvertNotUI(s);

						// Invalid JSON, or a reply without "ranges", is logged or ignored and
						// reported as a failure.
						JSONObject json = null;
						try {
							json = new JSONObject(s);
						} catch (JSONException e) {
							MJLogger.e("TidePresenter", e);
						}
						if (json != null) {
							// opt returns null when the key is absent, so a reply without "ranges"
							// falls through to the failure message.
							if (json.opt("ranges") != null) {
								parseBriefTideInfoAndSetView(json);
								return;
							}
						}
						handler.sendEmptyMessage(0);
					}
				});
			}
		}, ThreadType.IO_THREAD, ThreadPriority.NORMAL);

	}

	/**
	 * Falls back to the device's default zone when no detail has been stored yet.
	 */
	public void getCurTimeZone() {

		if (detail == null) {
			timeZone = TimeZone.getDefault();
			return;
		}
		timeZone = detail.getTimeZone();
	}

	public void parseBriefTideInfoAndSetView(JSONObject json) {
		try {
			// With null forecastDays, no message is sent at all, neither success nor failure.
			if (forecastDays != null) {
				JSONObject ranges = json.optJSONObject("ranges");
				for (int i = 0; i < forecastDays.size(); i++) {
					DailyTideBriefInfo dailyTideBriefInfo = new DailyTideBriefInfo();
					String date = formatDate(dateFormat, forecastDays.get(i).mPredictDate);
					JSONObject range = ranges.optJSONObject(date);
					// Days with no entry under their date are skipped, so the result can hold
					// fewer entries than forecastDays.
					if (range == null) {
						continue;
					}
					JSONObject port = range.optJSONObject("port");
					// A missing "port" throws here, and so does a missing "counts" or "range"
					// further down. Each of these ends in the catch, which reports a failure.
					double baseline = port.optDouble("baseline");
					// Scaled by 100 and truncated, so a baseline of 1.234 becomes 123.
					int baseLineInt = (int) (baseline * 100);
					JSONArray items = range.optJSONArray("range");
					dailyTideBriefInfo.baseline = baseLineInt;
					dailyTideBriefInfo.counts = range.getInt("counts");
					for (int t = 0; t < items.length(); t++) {
						JSONObject item = items.getJSONObject(t);
						long timestamp = item.optLong("timestamp");
						String time = formatTime(timestamp);
						String dateTemp = item.optString("date");
						int level = item.optInt("level");
						TideRangeData rangeData = new TideRangeData();
						// date holds the HH:mm text, while time keeps the raw seconds.
						rangeData.date = time;
						rangeData.level = level;
						rangeData.time = timestamp;
						rangeData.dayDate = dateTemp;
						dailyTideBriefInfo.tideRanges.add(rangeData);

					}
					tideBriefInfos.add(dailyTideBriefInfo);
				}

				// Sent only if the whole loop finishes. Any exception above leaves the loop
				// and sends the failure message instead.
				handler.sendEmptyMessage(1);

			}
		} catch (Exception e) {
			// Days appended before the exception stay in tideBriefInfos.
			handler.sendEmptyMessage(0);
		}


	}

}
