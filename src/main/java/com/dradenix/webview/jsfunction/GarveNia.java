/*
 * Builds JSON strings describing the current area's weather for a web page: a daily forecast, the
 * current conditions and an hourly forecast. Each method fetches the Weather for MJAreaManager's
 * current area from the WeatherProvider singleton. If the data it needs is absent, it returns
 * "{}". Otherwise it fills a data field and a code field. When security is true, each value is
 * turned into a string and passed through DESUtil.encrypt; otherwise the raw values go in. Any
 * exception while filling gives code 0, a fixed message and whatever data was gathered so far.
 */
package com.dradenix.webview.jsfunction;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.encode.DESUtil;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarveNia {
	/**
	 * Returns {"data":[...],"code":1} with one object per forecast day, in list order. The
	 * security flag is unboxed inside the try, so a null flag ends in the code 0 reply with an
	 * empty array.
	 */
	public String weatherFuture(Boolean security) {
		final String LOG_TAG = "GarveNia";
		Weather weather = WeatherProvider.getInstance().getWeather(
				MJAreaManager.getCurrentArea());
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject=new JSONObject();
		// Missing data gives "{}" with no code field at all, unlike the failure path below, which
		// sets code 0.
		if (weather == null || weather.mDetail == null
				|| weather.mDetail.mForecastDayList == null) {
			return jsonObject.toString();
		}else {
			ForecastDayList recastDayList = weather.mDetail.mForecastDayList;
			// One formatter is shared by all days and renders sunrise and sunset as 24-hour
			// hour:minute, e.g. 06:05.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		try {
				if (security) {
					for (int i = 0; i < recastDayList.mForecastDay.size(); i++) {
						ForecastDayList.ForecastDay mForecastDay = recastDayList.mForecastDay
								.get(i);
						JSONObject object = new JSONObject();
						// Non-string fields are made into strings with "" + before encryption, so
						// every value in this branch goes through encrypt as text.
						object.put("time",
								DESUtil.encrypt(mForecastDay.mPredictDate + ""));
						object.put(
								"weather_future",
								DESUtil.encrypt(mForecastDay.mConditionDay));
						object.put(
								"wind_direction",
								DESUtil.encrypt(mForecastDay.mWindDirDay));
						object.put("wind_power", DESUtil.encrypt(""
								+ mForecastDay.mWindLevelDay));
						object.put("weather_id",
								DESUtil.encrypt(mForecastDay.mIconDay + ""));
						object.put("weather_future_night",
								DESUtil.encrypt(mForecastDay.mConditionNight));
						object.put("wind_direction_night",
								DESUtil.encrypt(mForecastDay.mWindDirNight));
						object.put("wind_power_night", DESUtil.encrypt(""
								+ mForecastDay.mWindLevelNight));
						object.put("weather_id_night",
								DESUtil.encrypt(mForecastDay.mIconNight + ""));
						object.put("temp_high", DESUtil.encrypt(""
								+ mForecastDay.mTemperatureHigh));
						object.put("temp_low", DESUtil.encrypt(""
								+ mForecastDay.mTemperatureLow));
						object.put("sunrise", DESUtil.encrypt(""
								+ simpleDateFormat.format(mForecastDay.mSunRise)));
						object.put("sunset", DESUtil.encrypt(""
								+ simpleDateFormat.format(mForecastDay.mSunSet)));
						object.put("mLimitNumber",
								DESUtil.encrypt(mForecastDay.mLimitNumber));
						object.put("aqi",
								DESUtil.encrypt("" + mForecastDay.mAqiLevel));
						jsonArray.put(object);
					}
				}else {
					for (int i = 0; i < recastDayList.mForecastDay.size(); i++) {
						ForecastDayList.ForecastDay mForecastDay = recastDayList.mForecastDay
								.get(i);
						JSONObject object = new JSONObject();
						// Without encryption, mPredictDate and the text fields go in as they are,
						// while wind, icon, temperature and aqi values are stringified, so value
						// types differ by key.
						object.put("time", mForecastDay.mPredictDate);
						object.put("weather_future", mForecastDay.mConditionDay);
						object.put("wind_direction", mForecastDay.mWindDirDay);
						object.put("wind_power", "" + mForecastDay.mWindLevelDay);
						object.put("weather_id", "" + mForecastDay.mIconDay);
						object.put("weather_future_night",
							mForecastDay.mConditionNight);
						object.put("wind_direction_night",
							mForecastDay.mWindDirNight);
						object.put("wind_power_night", ""
							+ mForecastDay.mWindLevelNight);
						object.put("weather_id_night", ""
							+ mForecastDay.mIconNight);
						object.put("temp_high", ""
							+ mForecastDay.mTemperatureHigh);
						object.put("temp_low", ""
							+ mForecastDay.mTemperatureLow);
						object.put("sunrise", simpleDateFormat
							.format(mForecastDay.mSunRise));
						object.put("sunset", simpleDateFormat
							.format(mForecastDay.mSunSet));
						object.put("mLimitNumber", mForecastDay.mLimitNumber);
						object.put("aqi", ""+mForecastDay.mAqiLevel);
						jsonArray.put(object);
					}
				}
				// This is reached only after every day was added without an exception, and the
				// code here is the integer 1.
				jsonObject.put("data", jsonArray);
				jsonObject.put("code", 1);
				return jsonObject.toString();
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e);
				// The array may already hold the days added before the failure, so data can be
				// partial.
				try {
					jsonObject.put("data", jsonArray);
					jsonObject.put("code", 0);
					jsonObject.put("msg", "无法获取你想要的天气信息");
				} catch (JSONException e1) {
					MJLogger.e(LOG_TAG, e1);
				}
				return jsonObject.toString();
			}
		}
	}

	/**
	 * Returns a single object of current conditions under data, wrapped in the same envelope as
	 * the other methods.
	 */
	public String weatherNow(Boolean security){
        final String LOG_TAG = "GarveNia";
		Weather weather=WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
		JSONObject object = new JSONObject();
		// Only mDetail is checked. A null mCondition or mAqi raises an exception inside the try
		// and ends in the code 0 reply.
		if (weather == null || weather.mDetail == null) {
			return object.toString();
		}else {
			JSONObject jo = new JSONObject();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			try {
				if (security) {
					jo.put("weather_now",
							DESUtil.encrypt(weather.mDetail.mCondition.mCondition));
					jo.put("temp_now",
							DESUtil.encrypt(""+ weather.mDetail.mCondition.mTemperature));
					jo.put("wind_power",
							DESUtil.encrypt(""+ weather.mDetail.mCondition.mWindLevel));
					jo.put("wind_direction",
							DESUtil.encrypt(weather.mDetail.mCondition.mWindDir));
					jo.put("aqi",
							DESUtil.encrypt("" + weather.mDetail.mAqi.mLevel));
					jo.put("aqi_data",
							DESUtil.encrypt("" + weather.mDetail.mAqi.mValue));
					jo.put("humidity",
							DESUtil.encrypt("" + weather.mDetail.mCondition.mHumidity));
					jo.put("air_pressure",
							DESUtil.encrypt("" + weather.mDetail.mCondition.mPressure)); // 气压
					jo.put("ultraviolet",
							DESUtil.encrypt(weather.mDetail.mCondition.mUvi)); // 紫外线
					jo.put("sunrise",
							DESUtil.encrypt(simpleDateFormat.format(weather.mDetail.mCondition.mSunRise))); // 日出时间
					jo.put("sunset",
							DESUtil.encrypt(simpleDateFormat.format(weather.mDetail.mCondition.mSunSet)));  // 日落时间
					jo.put("weather_id",
							DESUtil.encrypt(""+weather.mDetail.mCondition.mIcon));
				} else {
					// Values keep their own types here, so temp_now, aqi, humidity and similar
					// keys may be numbers rather than strings.
					jo.put("weather_now", weather.mDetail.mCondition.mCondition);
					jo.put("temp_now", weather.mDetail.mCondition.mTemperature);
					jo.put("wind_power", weather.mDetail.mCondition.mWindLevel);
					jo.put("wind_direction", weather.mDetail.mCondition.mWindDir);
					jo.put("aqi", weather.mDetail.mAqi.mLevel);
					jo.put("aqi_data", weather.mDetail.mAqi.mValue);
					jo.put("humidity", weather.mDetail.mCondition.mHumidity);
					jo.put("air_pressure", weather.mDetail.mCondition.mPressure); // 气压
					jo.put("ultraviolet", weather.mDetail.mCondition.mUvi); // 紫外线
					jo.put("sunrise", simpleDateFormat.format(weather.mDetail.mCondition.mSunRise)); // 日出时间
					jo.put("sunset", simpleDateFormat.format(weather.mDetail.mCondition.mSunSet));  // 日落时间
					jo.put("weather_id", weather.mDetail.mCondition.mIcon);
				}
				object.put("data", jo);
				// The success code here is the string "1", while the failure path and the other
				// two methods put integers.
				object.put("code", "1");
				return object.toString();
			}catch (Exception e) {
				MJLogger.e(LOG_TAG, e);
				try {
					// jo holds only the keys put before the failure.
					object.put("data", jo);
					object.put("code", 0);
					object.put("msg", "无法获取天气信息");
				} catch (JSONException e1) {
					MJLogger.e(LOG_TAG, e1);
				}
				return object.toString();
			}
		}
	}

	/**
	 * Returns hourly entries in list order, with the same envelope, empty-data and failure rules
	 * as weatherFuture.
	 */
	public String weatherToday(Boolean security){
        final String LOG_TAG = "GarveNia";
		Weather weather=WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
		JSONArray jsonArray = new JSONArray();
		JSONObject object = new JSONObject();
		if (weather == null || weather.mDetail == null
             || weather.mDetail.mForecastHourList == null) {
			return object.toString();
		}else {
	   ForecastHourList forecastHour=weather.mDetail.mForecastHourList;
		try {
			if (security) {
				for (int i = 0; i < forecastHour.mForecastHour.size(); i++) {
					ForecastHourList.ForecastHour mForecastHour = forecastHour.mForecastHour
                          .get(i);
					JSONObject jo = new JSONObject();
					jo.put("time",
							DESUtil.encrypt(mForecastHour.mPredictTime + ""));
					jo.put("weather_hour",
							DESUtil.encrypt(mForecastHour.mCondition));
					jo.put("temp",
							DESUtil.encrypt(mForecastHour.mTemperature + ""));
					jo.put("wind_direction",
							DESUtil.encrypt(mForecastHour.mWindDir));
					// Divides mWindSpeed by 3.6 and hands it over as metres per second, so 36
					// becomes 10. UNIT_SPEED turns that value into a display string, with false as
					// its second argument.
					jo.put("wind_power",
							DESUtil.encrypt(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(mForecastHour.mWindSpeed / 3.6f, false)));
							
					jo.put("weather_id",
							DESUtil.encrypt(mForecastHour.mIcon + ""));
					jsonArray.put(jo);
				}
			}else {
				for (int i = 0; i < forecastHour.mForecastHour.size(); i++) {
					ForecastHourList.ForecastHour mForecastHour=forecastHour.mForecastHour.get(i);
					JSONObject jo=new JSONObject();
					// time is put unconverted here, but is encrypted as a string in the branch
					// above.
					jo.put("time", mForecastHour.mPredictTime);
					jo.put("weather_hour", mForecastHour.mCondition);
					jo.put("temp", ""+mForecastHour.mTemperature);
					jo.put("wind_direction", mForecastHour.mWindDir);
					jo.put("wind_power", ""+UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(mForecastHour.mWindSpeed / 3.6f, false));
			        jo.put("weather_id", mForecastHour.mIcon+"");
					jsonArray.put(jo);
				}
			}
			// Both branches share this envelope, and code is the integer 1 on success.
			object.put("data", jsonArray);
			object.put("code", 1);
			return object.toString();
			} catch (Exception e) {
			MJLogger.e(LOG_TAG, e);
			try {
				object.put("data", jsonArray);
				object.put("code", 0);
				object.put("msg", "无法获取你想要的天气信息");
				} catch (JSONException e1) {
				MJLogger.e(LOG_TAG, e1);
		        }
		    return object.toString();
	      }
		}
	}
}
