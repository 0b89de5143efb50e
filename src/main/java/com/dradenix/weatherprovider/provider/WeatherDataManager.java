/*
 * Keeps one Weather object per city id in the app's content provider and reads them back,
 * addressing rows by a URI built from the package name and the city id. Each Weather is
 * Java-serialized into a byte blob stored in a "Weather" column beside a "CityId" column. Saving
 * tries an update first and falls back to an insert. Reading deserializes each blob back into a
 * Weather, and some read failures delete the stored row so later reads do not hit it again.
 */
package com.dradenix.weatherprovider.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 保存城市天气数据
 */

public class WeatherDataManager {

	private Context context;
	WeatherDataManager(Context context) {
		this.context=context;
	}
	/**
	 * 删除一条城市天气
	 * @param cityId 城市ID
	 */
	public boolean deleteWeather(int cityId) {
		try {
			// True only when at least one row was removed; any exception is logged and reported as
			// false.
			return context.getContentResolver().delete(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), null, null)!=0;
		} catch (Exception e) {
				MJLogger.e("WeatherDataManager", e);
		}
		return false;
	}
	
	/**
	 * 获取所有的城市天气
	 */
	public List<WeatherBean> getAllWeather() {
		ArrayList<WeatherBean> list = new ArrayList<WeatherBean>();
		Cursor c = null;
		// Stays -1 until a row's id is read; the outer IllegalArgumentException handler uses it to
		// delete the last row reached.
		int cityId=-1;
		try {
			c = context.getContentResolver().query(WeatherDataProvider.getWeathersUri(context.getPackageName()), null, null, null, null);
			if (c!=null) {
				// Each row is decoded in its own try, so a row that fails is logged and skipped
				// while the others are still returned.
				while (c.moveToNext()) {
					ByteArrayInputStream in = null;
					ObjectInputStream os=null;
					try {
						cityId = c.getInt(c.getColumnIndex("CityId"));
						byte[] data = c.getBlob(c.getColumnIndex("Weather"));
						in = new ByteArrayInputStream(data);
						os = new ObjectInputStream(in);
						WeatherBean wb = new WeatherBean();
						wb.mCityId=cityId;
						wb.mWeather = (Weather) os.readObject();
						list.add(wb);
					} catch (Exception e) {
						MJLogger.e("WeatherDataManager", e);
					} finally {
						//关闭IO
						try {
							if (in!=null) {
								in.close();
							}
						} catch (IOException e) {
							MJLogger.e("WeatherDataManager", e);
						}
						try {
							if (os!=null) {
								os.close();
							}
						} catch (IOException e) {
							MJLogger.e("WeatherDataManager", e);
						}
					}
				}
			}
		}  catch (IllegalArgumentException e) {
			//删除读取失败的城市天气
			if (cityId!=-1) {
				context.getContentResolver().delete(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), null, null);
			}
	 	} catch (Exception e) {
			 MJLogger.e("WeatherDataManager", e);
		} finally {
			if (c!=null) {
				c.close();
			}
		}
		// The result may be empty but is never null, even when the query itself fails.
		return list;
	}
	
	/**
	 * 读取一条天气数据
	 * @param cityId 城市ID
	 * @return 如果没有存储过该城市数据或数据读取失败返回null
	 */
	public Weather getWeather(int cityId) {
		Cursor c = null;
		ByteArrayInputStream in = null;
		ObjectInputStream os=null;
		try {
			c = context.getContentResolver().query(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), null, null, null, null);
			// Only the first row is read; an empty or null cursor falls through to the null
			// return.
			if (c!=null && c.moveToNext()) {
				byte[] data = c.getBlob(c.getColumnIndex("Weather"));
				in = new ByteArrayInputStream(data);
				os = new ObjectInputStream(in);
				Weather wText = (Weather) os.readObject();
				return wText;
			} 
		} catch (IllegalArgumentException e) {
 		 	//删除失败的记录
 		 	context.getContentResolver().delete(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), null, null);
 		} catch (InvalidClassException e) {
			 // Raised when the stored blob's class does not match the current Weather class; the
			 // row is deleted so it is not read again.
			 MJLogger.e("WeatherDataManager", e);
			 //删除失败的记录
			 context.getContentResolver().delete(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), null, null);
		} catch (Exception e) {
			 MJLogger.e("WeatherDataManager", e);
		} finally {
			if (c!=null) {
				c.close();
			}
			try {
				if (in!=null) {
					in.close();
				}
			} catch (IOException e) {
				MJLogger.e("WeatherDataManager", e);
			}
			try {
				if (os!=null) {
					os.close();
				}
			} catch (IOException e) {
				MJLogger.e("WeatherDataManager", e);
			}
		}
		return null;
	}
	public  boolean saveLocationWeather(Weather text){
		// The city id is taken from the Weather's own detail and cast to int before being used as
		// the row key.
		return saveWeather((int)text.mDetail.mCityId, text);
	}
	/**
	 * 保存某个城市最新的一条天气数据到数据库中
	 * @param cityId 城市id
	 * @param weatherText 实体
	 * @return 保存成功返回true,失败返回false
	 */
	public boolean saveWeather(int cityId, Weather weatherText) {
		ByteArrayOutputStream out = null;
		ObjectOutputStream os = null;
		try {
			out = new ByteArrayOutputStream();
			os = new ObjectOutputStream(out);
			// Weather must be serializable; otherwise this throws, is logged, and the save returns
			// false.
			os.writeObject(weatherText);
			// Flushing pushes the object stream's buffered bytes into out before toByteArray
			// copies them.
			os.flush();
			byte[] data = out.toByteArray();
			ContentValues values = new ContentValues();
			values.put("Weather", data);
			values.put("CityId", cityId);
			// Update first; if no row matched (a new city), insert instead. For example, update
			// gives 0, insert returns a URI, size becomes 1, and the method returns true.
			int size = context.getContentResolver().update(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), values, null, null);
			if(size == 0){//更新失败在进行一次插入
				if(null != context.getContentResolver().insert(WeatherDataProvider.getWeatherUri(context.getPackageName(), cityId), values)){//插入成功
					++size;
				}
			}
			return size != 0;
		} catch (Exception e) {
			MJLogger.e("WeatherDataManager", e);
		} finally {
			try {
				if (out!=null) {
					out.close();
				}
			} catch (IOException e1) {
				MJLogger.e("WeatherDataManager", e1);
			}
			try {
				if (os!=null) {
					os.close();
				}
			} catch (IOException e) {
				MJLogger.e("WeatherDataManager", e);
			}
		}
		// Reached only after an exception during serialization or the provider calls.
		return false;
	}
}
