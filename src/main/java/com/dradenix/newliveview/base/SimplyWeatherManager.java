/*
 * Singleton that fetches weather for an area and passes a reduced SimplyWeather to a callback.
 * getWeather starts a new WeatherUpdater on each call. After both a successful and a failed update
 * it reads the cached Weather from WeatherProvider, so a failed update can still report onSuccess
 * with stored data, and onFail is called only when no weather is found. buildSimplyWeather copies
 * the condition, icon, temperature, wind level and AQI, and turns the wind level into text from a
 * resource array.
 */
package com.dradenix.newliveview.base;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class SimplyWeatherManager {

	private static SimplyWeatherManager instance;

	private SimplyWeatherManager() {

	}

	public synchronized static SimplyWeatherManager getInstance() {
		if (instance == null) {
			instance = new SimplyWeatherManager();
		}
		return instance;
	}

	public void getWeather(final AreaInfo area, @NonNull final OnGainWeatherCallback callback) {
		WeatherUpdater mWeatherUpdater = new WeatherUpdater();
		mWeatherUpdater.updateWeather(area, new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> result, Result detailsResult) {
				Weather weather = WeatherProvider.getInstance().getWeather(area);
				if (weather == null) {
					callback.onFail();
					return;
				}
				SimplyWeather simplyWeather = buildSimplyWeather(weather);
				callback.onSuccess(simplyWeather);
			}

			@Override
			public void onFailure(List<AreaInfo> result, Result detailsResult) {
				// Takes the first area in the failure list, or null if the list is null or empty,
				// and looks up the stored weather for it.
				AreaInfo area = null;
				if (result != null && !result.isEmpty()) {
					area = result.get(0);
				}
				Weather weather = WeatherProvider.getInstance().getWeather(area);
				if (weather == null) {
					callback.onFail();
					return;
				}
				SimplyWeather simplyWeather = buildSimplyWeather(weather);
				callback.onSuccess(simplyWeather);
			}

			@Override
			public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {

			}
		});
	}

	private SimplyWeather buildSimplyWeather(Weather weather) {
		SimplyWeather simplyWeather = new SimplyWeather();
		// Assumes that detail, condition and aqi are present on the returned weather; a null one
		// throws NullPointerException.
		Detail detail = weather.mDetail;
		Condition condition = detail.mCondition;
		String w_condition = condition.mCondition;
		simplyWeather.w_condition = w_condition;
		int w_icon = condition.mIcon;
		simplyWeather.w_icon = w_icon;
		int w_temperature = condition.mTemperature;
		simplyWeather.w_temperature = w_temperature;
		int w_wind_level = condition.mWindLevel;
		simplyWeather.w_wind_level = w_wind_level;
		Aqi aqi = detail.mAqi;
		int w_aqi = aqi.mValue;
		simplyWeather.w_aqi = w_aqi;

		// The plain fields repeat the w_ values, except aqiDescription and windDescription, which
		// hold text.
		simplyWeather.condition = w_condition;
		simplyWeather.temperature = w_temperature;
		simplyWeather.aqiDescription = aqi.mDescription;
		simplyWeather.windDescription = getWindDescription(w_wind_level);
		return simplyWeather;
	}

	private String getWindDescription(int wind) {
		String[] windDescription = DeviceTool.getStringArray(R.array.wind_description);
		// Levels 0 to 12 index the array directly, so level 3 gives entry 3. Any other value, such
		// as -1 or 15, gives entry 13, so the array needs at least 14 entries.
		if (wind >= 0 && wind <= 12) {
			return windDescription[wind];
		}
		return windDescription[13];
	}

	public interface OnGainWeatherCallback {
		void onSuccess(SimplyWeather simplyWeather);

		void onFail();
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to the manager singleton.
	 */
	public class SimplyWeather {
		public String condition;
		public int temperature;
		public String aqiDescription;
		public String windDescription;

		public String w_condition;
		public int w_temperature;
		public int w_wind_level;
		public int w_icon;
		public int w_aqi;
	}

}
