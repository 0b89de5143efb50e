/*
 * Process-wide facade over stored weather, keyed by AreaInfo cache key. Static init keeps the
 * context, pid and a WeatherDataManager, and registers a content observer on the weather URIs.
 * Reads go first to a ConcurrentHashMap cache and then to the WeatherDataManager, and writes go to
 * both. Writes from other processes reach this one through WeatherDataProvider notifications; the
 * observer compares the pid in the URI with its own, then reloads or evicts that cache entry.
 * getTodayIndex finds today's entry in a forecast list.
 */
package com.dradenix.weatherprovider.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherProvider {

	/**
	 * Created eagerly; all the state it works on is static, so init must have run before the
	 * instance methods can reach the database.
	 */
	private static WeatherProvider instance = new WeatherProvider();
	private static WeatherDataManager dataManager;
	private static ConcurrentHashMap<Integer, Weather> weatherCache = new ConcurrentHashMap<Integer, Weather>();
	public static boolean isDevelopMode = false;
    private final Object lock = new Object();
    private static Context context;
	private static int pid;

	public static Context getContext() {
		return context;
	}

	public static WeatherProvider getInstance() {
		return instance;
	}

	public static void init(Context weatherContext, boolean isDevelop)
	{
		isDevelopMode = isDevelop;

		// Only the first call stores the context and registers the observer; later calls just
		// update isDevelopMode.
		if(WeatherProvider.context == null)
		{
			WeatherProvider.context = weatherContext;
			pid = android.os.Process.myPid();
			dataManager = new WeatherDataManager(context);

			// A main-looper handler, so onChange and its database read run on the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			try
			{
				ContentResolver contentResolver = getContext().getContentResolver();
				if (contentResolver != null)
				{
					// notifyForDescendants is true, so URIs such as /weather/101/<pid>/93322 are
					// delivered.
					contentResolver.registerContentObserver(WeatherDataProvider.getAllWeatherUri(getContext().getPackageName()), true, new WeatherContentObserver(handler));
				}
			}
			catch (Exception e)
			{
				MJLogger.e("WeatherProvider", e.getMessage());
			}
		}
	}
	private WeatherProvider()
	{

	}


	public boolean deleteWeather(AreaInfo areaInfo) {
		if(areaInfo == null){
			return false;
		}
		int key = areaInfo.getCacheKey();
		// The data manager is recreated from the stored context if it is null.
		if (dataManager == null) {
			dataManager = new WeatherDataManager(context);
		}
		boolean success = dataManager.deleteWeather(key);
		if (success) {
			// The cache entry is dropped only after the database delete succeeds.
			weatherCache.remove(key);
		}
		return success;
	}
	
	public int getTodayIndex(Weather weather)
    {
		if(weather !=null)
		{
			Detail detail = weather.mDetail;
			if(detail!=null
					&& detail.mForecastDayList!=null)
			{
				return getTodayIndex(detail.getTimeZone(), weather.mDetail.mForecastDayList.mForecastDay);
			}
		}
		// Returns 0 when there is no weather, no detail or no forecast list.
		return 0;
    }

	/**
	 * 根据 areaInfo 从缓存或db中获取对应的天气数据
	 */
	public @Nullable Weather getWeather(AreaInfo areaInfo) {
		if(areaInfo == null){
			return null;
		}
		int key = areaInfo.getCacheKey();
		// Fast path without the lock for entries already cached.
		Weather weather = weatherCache.get(key);
		if (weather != null) {
			return weather;
		}
        // Double-checked: the lock serialises database loads, so concurrent misses on the same key
        // load it once.
        synchronized (lock) {
			//二次校验
			weather = weatherCache.get(key);
			if(weather!=null){
				return weather;
			}
            if (dataManager == null) {
                dataManager = new WeatherDataManager(context);
            }
            weather = dataManager.getWeather(key);
            if (weather != null) {
                // putIfAbsent keeps an entry placed in the meantime by writers that do not take
                // the lock, such as saveWeather or the observer.
                Weather cached = weatherCache.putIfAbsent(key, weather);
                if (cached != null) {
                    weather = cached;
                }
            }
			// A miss is not cached, so the next call queries the database again.
			return weather;
        }
	}


	public List<Weather> getWeatherList(List<AreaInfo> areaInfoList) {
		// Returns null for a null or empty list; entries may be null where no weather exists.
		if(areaInfoList!=null && !areaInfoList.isEmpty()){
			int size = areaInfoList.size();
			List<Weather> weatherList = new ArrayList<>(size);
			for(AreaInfo areaInfo:areaInfoList){
				Weather weather = getWeather(areaInfo);
				weatherList.add(weather);//getWeather()方法增加了同步限制，这里就不再做处理了
			}
			return weatherList;
		}

		return null;
	}

	public void saveLastAreaWeather(Weather weather) {
		// The key is built from the weather's own city id and location flag instead of from an
		// AreaInfo.
		int key = AreaInfo.getCacheKey((int) weather.mDetail.mCityId, weather.isLocation());
		weatherCache.put(key, weather);
		dataManager.saveLocationWeather(weather);
	}
	
	public boolean saveWeather(AreaInfo areaInfo, Weather weather) {
		if(areaInfo == null){
			return false;
		}
		int key = areaInfo.getCacheKey();
		if (dataManager == null) {
			dataManager = new WeatherDataManager(context);
		}
		// The cache is updated only when the database save succeeds.
		boolean success = dataManager.saveWeather(key, weather);
		if (success) {
            weatherCache.put(key, weather);
        }
		return success;
	}

	public void saveWeatherJustCache(AreaInfo areaInfo, Weather weather){
		if(areaInfo == null){
			return ;
		}
		final int key = areaInfo.getCacheKey();
		// The entry lives only in this process's cache; nothing is written to the database.
		weatherCache.put(key, weather);
	}
	
	public void setWeatherNeedForceUpdate(AreaInfo areaInfo){
		Weather weather = getWeather(areaInfo);
		if(weather != null){
			// This changes the cached object itself, so every holder of that instance sees the
			// flag.
			weather.setForceUpdate(true);
		}
	}
	/**
	 * 获取预报天气列表中今天所在的位置
	 * @param tz 时区
	 * @param forecastDayList 预报天气列表
	 * @return 今天的列表位置
	 */
	public int getTodayIndex(TimeZone tz, List<ForecastDayList.ForecastDay> forecastDayList)
    {
		int index=0;
        if (tz != null && forecastDayList != null && !forecastDayList.isEmpty()) {
            // The calendar uses the forecast's time zone, so "today" is the city's local date.
            // Example: for forecasts dated yesterday, today and tomorrow it returns 1, and with no
            // match it returns 0.
            Calendar c = Calendar.getInstance(tz, Locale.getDefault());
			final int todayDay = c.get(Calendar.DAY_OF_YEAR);
			final int todayYear = c.get(Calendar.YEAR);
			int forecastNum = forecastDayList.size();
			for (int i = 0; i < forecastNum; i++) {
				c.setTimeInMillis(forecastDayList.get(i).mPredictDate);
                if (todayYear == c.get(Calendar.YEAR)
						&& todayDay == c.get(Calendar.DAY_OF_YEAR)) {
					index = i;
                    break;
				}
			}
        }
		return index;
    }

	private static class WeatherContentObserver extends ContentObserver
	{
		/**
		 * Creates a content observer.
		 *
		 * @param handler The handler to run {@link #onChange} on, or null if none.
		 */
		WeatherContentObserver(Handler handler)
		{
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			super.onChange(selfChange, uri);
			try {
				List<String> pathList = uri.getPathSegments();
				if (pathList.size() > 2) {
					// Segment 2 is the pid appended by notifyWeatherChange; a non-numeric value
					// throws and is logged below.
					int sendPid = Integer.parseInt(pathList.get(2));
					// Notifications from this process are skipped because its own cache was
					// already updated when it wrote.
					if (sendPid != pid) {
						MJLogger.d("WeatherProvider", "onChange: current process pid " + pid + ", weather update in process pid" + sendPid);
						int cityId = -1;
						if (pathList.size() > 3 && pathList.get(3).equals(String.valueOf(WeatherDataProvider.LOCATION_TAG))) {
							cityId = AreaInfo.getCacheKey(-1, true);
						}
						// With no location tag, cityId is still -1 here, so the city id in segment
						// 1 is parsed instead.
						if (cityId <= 0 && cityId != AreaInfo.getCacheKey(-1, true)) {
							cityId = Integer.parseInt(pathList.get(1));
						}
						MJLogger.i("WeatherProvider", "onChange: update cityId " + cityId);
						// The entry is reloaded from the database; a null result means the row is
						// gone, so the entry is evicted.
						Weather weather = dataManager.getWeather(cityId);
						if (weather != null) {
							MJLogger.i("WeatherProvider", "weatherMap put  " + cityId);
							weatherCache.put(cityId, weather);
						}else{
							MJLogger.i("WeatherProvider", "weather null " + cityId);
							weatherCache.remove(cityId);
						}

					}
				}
			}catch(Exception e){
				MJLogger.e("WeatherProvider", e);
			}
		}
	}

}
