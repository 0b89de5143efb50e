/*
 * Lists the supported wind-speed units and turns a speed given in metres per second into a number
 * or text in the unit SettingCenter currently reports. getCurSpeedValFromMeterPerSecond does the
 * conversion, returning a value rounded to one decimal, or a whole-number grade for BEAUFORT_SCALE
 * and DESCRIP_HK. The string and pair helpers call it, then format the result or look the grade up
 * in a description array. The getWind helpers prefer a Beaufort grade string that is passed in,
 * and convert metres per second only when that string is missing or the unit isn't BEAUFORT_SCALE.
 */
package com.dradenix.preferences.units;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dradenix.mjcore.R;
import com.dradenix.tool.AppDelegate;

import java.text.DecimalFormat;

public enum UNIT_SPEED
{
	BEAUFORT_SCALE(R.string.units_speed_beau,R.string.units_speed_beau_symbol,"beau"), 
	KILOMETERS_PER_HOUR(R.string.units_speed_km,R.string.units_speed_km_symbol,"kmh"),
	MILES_PER_HOUR(R.string.units_speed_mile,R.string.units_speed_mile_symbol,"mph"),
	METERS_PER_SECOND(R.string.units_speed_meter,R.string.units_speed_meter_symbol,"ms"),
	KNOT(R.string.units_speed_kt,R.string.units_speed_kt_symbol,"knot"),
	DESCRIP_HK(R.string.units_speed_hk,R.string.units_speed_hk_symbol,"hk");
	
	/**
	 * Static application context, taken when the enum is initialised and used for symbols and the
	 * description array.
	 */
	private static Context mContext = AppDelegate.getAppContext() ; 
	private int mNameId ; 
	private int mUnitSymbolId ; 
	private String mHttpTag ; 
	private UNIT_SPEED(int nameId,int unitSymbolId, String httpTag)
	{
		this.mNameId = nameId ; 
		this.mUnitSymbolId = unitSymbolId ; 
		this.mHttpTag = httpTag ; 
	}

	public static boolean containsName(String speedUnitName)
	{
		UNIT_SPEED[] values = UNIT_SPEED.values() ; 
		for (UNIT_SPEED speedUnit : values)
		{
			if (speedUnit.name().equals(speedUnitName))
			{
				return true ; 
			}
		}
		return false ;
	}

	private boolean isNull(String str)
	{
		return TextUtils.isEmpty(str) || "null".equals(str) ; 
	}
	
	public String getHttpTag()
	{
		return mHttpTag ; 
	}

	public String getName(Context context)
	{
		String name = context.getResources().getString(mNameId) ; 
		return isNull(name) ? "" : name ;
	}
	
	public String getSymbol()
	{
		String symbol = mContext.getResources().getString(mUnitSymbolId) ; 
		return isNull(symbol) ? "" : symbol ; 
	}

	/**
	 * @return 与unit_temp的关键差异为跟随语言切换进行状态切换，即可随时混合中英
	 */
	public static UNIT_SPEED getUnitSpeedByCurrentLanguage()
	{
		UNIT_SPEED speed = null ; 
		// HK maps to the descriptive scale, TW to metres per second, and CN or any other language
		// to Beaufort.
		switch(SettingCenter.getInstance().getCurrentLanguage())
		{
		case HK:
			speed = DESCRIP_HK ; 
			break;
		case TW:
			speed = METERS_PER_SECOND ; 
			break;
		case CN:
		default:
			speed = BEAUFORT_SCALE ; 
			break;
		}
		return speed ; 
	}

	/**
	 *  获取当前风速
	 * @param meterPerSecond 数据源风速 以m/s单位
	 * @return 当前风速
	 */
	public static double getCurSpeedValFromMeterPerSecond(final double meterPerSecond) {
		double speed = meterPerSecond;
		final UNIT_SPEED unitSpeed = SettingCenter.getInstance().getCurrentUnitSpeed();
		if (null == unitSpeed) {
			return speed;
		}
		switch (unitSpeed) {
		// Each Beaufort band includes its lower bound and excludes its upper bound. For example, 5
		// m/s falls in 3.4 to 5.5 and gives grade 3, anything from 56.1 up gives 17, and negative
		// speeds give 0.
		case BEAUFORT_SCALE:
			if (meterPerSecond < 0.3f) {
				return 0;
			} else if (meterPerSecond >= 0.3f && meterPerSecond < 1.6f) {
				return 1;
			} else if (meterPerSecond >= 1.6f && meterPerSecond < 3.4f) {
				return 2;
			} else if (meterPerSecond >= 3.4f && meterPerSecond < 5.5) {
				return 3;
			} else if (meterPerSecond >= 5.5 && meterPerSecond < 8.0) {
				return 4;
			} else if (meterPerSecond >= 8.0 && meterPerSecond < 10.8f) {
				return 5;
			} else if (meterPerSecond >= 10.8f && meterPerSecond < 13.9f) {
				return 6;
			} else if (meterPerSecond >= 13.9f && meterPerSecond < 17.2f) {
				return 7;
			} else if (meterPerSecond >= 17.2f && meterPerSecond < 20.8f) {
				return 8;
			} else if (meterPerSecond >= 20.8f && meterPerSecond < 24.5) {
				return 9;
			} else if (meterPerSecond >= 24.5 && meterPerSecond < 28.5) {
				return 10;
			} else if (meterPerSecond >= 28.5 && meterPerSecond < 32.7f) {
				return 11;
			} else if (meterPerSecond >= 32.7f && meterPerSecond < 37.0) {
				return 12;
			} else if (meterPerSecond >= 37.0 && meterPerSecond < 41.5) {
				return 13;
			} else if (meterPerSecond >= 41.5 && meterPerSecond < 46.2f) {
				return 14;
			} else if (meterPerSecond >= 46.2f && meterPerSecond < 51.0) {
				return 15;
			} else if (meterPerSecond >= 51.0 && meterPerSecond < 56.1f) {
				return 16;
			} else if (meterPerSecond >= 56.1f) {
				return 17;
			}
			return 0;
		case KILOMETERS_PER_HOUR:
			// 5 m/s × 3.6 = 18.0 km/h. Each non-grade result is rounded to one decimal through
			// Math.round(x*10)/10f.
			speed = meterPerSecond * 3.6f;
			speed = Math.round(speed * 10)/10f; 
			break;
		case MILES_PER_HOUR:
			// 3600/1609.344 converts m/s to miles per hour: 5 m/s gives 11.18, rounded to 11.2.
			speed = meterPerSecond * 3600 / 1609.344f;
			speed = Math.round(speed * 10)/10f; 
			break;
		case METERS_PER_SECOND:

			speed = Math.round(meterPerSecond * 10)/10f;
			break;

		case KNOT:
			// With 1852 metres per nautical mile, 5 m/s gives 9.72, rounded to 9.7 knots.
			speed = meterPerSecond * 3600 / 1852;
			speed = Math.round(speed * 10)/10f; 
			break;
		case DESCRIP_HK:
			// The descriptive scale works on whole km/h. For example, 10 m/s gives 36 km/h, which
			// lies in 31 to 40 and returns 3. Grades run from 0 to 7 and index
			// R.array.units_hk_description, so that array needs eight entries.
			long spd = Math.round(meterPerSecond * 3.6f);
			if (spd < 2) {
				return 0;
			} else if (spd >= 2 && spd < 13) {
				return 1;
			} else if (spd >= 13 && spd < 31) {
				return 2;
			} else if (spd >= 31 && spd < 41) {
				return 3;
			} else if (spd >= 41 && spd < 63) {
				return 4;
			} else if (spd >= 63 && spd < 88) {
				return 5;
			} else if (spd >= 88 && spd < 118) {
				return 6;
			} else if (spd >= 118) {
				return 7;
			}
			break;
		}
		return speed;
	}

	/**
	 * 以string形式获取当前风速
	 *
	 * @param meterPerSecond 数据源风速 以m/s单位
	 * @param isSymbol 是否要求单位，true：e.g.3.1KM/h false: 3.1
	 * @return 当前风速string 标准格式3.1 or NULL or 风速等级
	 */
	public static String getCurSpeedStrFromMeterPerSecond(final double meterPerSecond, final boolean isSymbol) {
		String speedValueStr = String.valueOf(meterPerSecond);
		final UNIT_SPEED unitSpeed = SettingCenter.getInstance().getCurrentUnitSpeed();
		if (null == unitSpeed) {
			return speedValueStr;
		}
		String unit = isSymbol ? unitSpeed.getSymbol() : "";
		switch (unitSpeed) {
		case BEAUFORT_SCALE:
		case DESCRIP_HK:
		case KILOMETERS_PER_HOUR:
		case MILES_PER_HOUR:
		case METERS_PER_SECOND:
		case KNOT:
			// Every constant is listed, so each unit reaches this branch. Beaufort shows a whole
			// grade with the symbol, the descriptive scale shows its text with no symbol, and the
			// rest show one decimal followed by the symbol, e.g. 11.2.
			DecimalFormat decimalFormat = new DecimalFormat("###0.0");// 格式化设置
			double speedValueFromMeterPerSecond = getCurSpeedValFromMeterPerSecond(meterPerSecond);
			if (unitSpeed == BEAUFORT_SCALE) {
				speedValueStr = Math.round(speedValueFromMeterPerSecond) + unit;
			} else if (unitSpeed == DESCRIP_HK) {
				String[] descriptions = mContext.getResources().getStringArray(R.array.units_hk_description);
				int index = (int) Math.round(speedValueFromMeterPerSecond);
				speedValueStr = descriptions[index];
			} else {
				speedValueStr = decimalFormat.format(speedValueFromMeterPerSecond) + unit;
			}
			break;
		}
		return speedValueStr;
	}

	/**
	 * @param meterPerSecond 数据源风速，以m/s为单位
	 * @return 当前风速值 对应的类型，和单位
	 */
	public static Pair<String, String> getCurSpeedAndSymbolFromMeterPerSecond(final double meterPerSecond) {
		// Unlike the string version, this returns the symbol as the second element. It is empty
		// only for the descriptive scale or a null unit.
		UNIT_SPEED unitSpeed = SettingCenter.getInstance().getCurrentUnitSpeed();
		if (null == unitSpeed) {
			return Pair.create(String.valueOf(meterPerSecond), "");
		}
		String symbol = unitSpeed.getSymbol();

		double value = getCurSpeedValFromMeterPerSecond(meterPerSecond);

		if (unitSpeed == BEAUFORT_SCALE) {
			return Pair.create(String.valueOf(Math.round(value)), symbol);

		} else if (unitSpeed == DESCRIP_HK) {
			String[] descriptions = mContext.getResources().getStringArray(R.array.units_hk_description);
			int index = (int) Math.round(value);
			return Pair.create(descriptions[index], "");
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("###0.0");// 格式化设置
			return Pair.create(decimalFormat.format(value), symbol);
		}
	}
 
	public static String getCurrentUnitSpeedSymbol()
	{
		return SettingCenter.getInstance().getCurrentUnitSpeed().getSymbol();
	}
	
	
	public static Pair<String, String> getWindValueAndSymbol(String fengliNum, double meterPerSecond)
	{
		Pair<String, String> result;
		UNIT_SPEED speed4unit = SettingCenter.getInstance().getCurrentUnitSpeed() ; 
		// A non-empty grade string other than the text null is used as given, with the Beaufort
		// symbol. Otherwise the value is computed from meterPerSecond.
		if (speed4unit == UNIT_SPEED.BEAUFORT_SCALE && !TextUtils.isEmpty(fengliNum) && !"null".equals(fengliNum))
		{
			result = Pair.create(fengliNum, UNIT_SPEED.BEAUFORT_SCALE.getSymbol());
		}
		else
		{
			result = UNIT_SPEED.getCurSpeedAndSymbolFromMeterPerSecond(meterPerSecond);
		}
		return result;
	}
	public static String getWindDescription(String fengLiNum, double meterPerSecond)
	{
		UNIT_SPEED speed4unit = SettingCenter.getInstance().getCurrentUnitSpeed() ; 
		// Same rule as getWindValueAndSymbol, but it returns one string with the symbol appended.
		if (speed4unit == UNIT_SPEED.BEAUFORT_SCALE && !TextUtils.isEmpty(fengLiNum) && !"null".equals(fengLiNum))
			return fengLiNum + UNIT_SPEED.BEAUFORT_SCALE.getSymbol();
		else
			return getCurSpeedStrFromMeterPerSecond(meterPerSecond, true);   	
		}
}
