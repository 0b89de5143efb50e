/*
 * Lists the supported pressure units, each with a name string, a symbol string and a tag, and
 * turns hPa readings into text in whichever unit SettingCenter reports. That unit comes from the
 * stored setting or, when units follow the language, from getUnitPressureByCurrentLanguage, which
 * itself asks SettingCenter for the current language.
 */
package com.dradenix.preferences.units;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjcore.R;
import com.dradenix.tool.AppDelegate;

public enum UNIT_PRESSURE
{
	HECTOPASCAL(R.string.units_pressure_hpa,R.string.units_pressure_hpa_symbol,"hPa"),
	MILLIMETERS_OF_MERCURY(R.string.units_pressure_mmHg,R.string.units_pressure_mmHg_symbol,"mm.Hg"),
	INCHES_OF_MERCURY(R.string.units_pressure_inHg,R.string.units_pressure_inHg_symbol,"in.Hg"),
	MILLIBAR(R.string.units_pressure_mbar,R.string.units_pressure_mbar_symbol,"mbar");

	/**
	 * Each constant takes the application context when the enum is initialised. getSymbol uses it,
	 * while getName needs a context from the caller.
	 */
	private Context mContext = AppDelegate.getAppContext() ; 
	private int mNameId ; 
	private int mUnitSymbolId ; 
	private String mHttpTag ; 
	private UNIT_PRESSURE(int nameId,int unitSymbolId, String httpTag)
	{
		this.mNameId = nameId ; 
		this.mUnitSymbolId = unitSymbolId ; 
		this.mHttpTag = httpTag ; 
	}

	public static boolean containsName(String unitPressureName)
	{
		UNIT_PRESSURE[] values = UNIT_PRESSURE.values() ; 
		for (UNIT_PRESSURE unitPressure : values)
		{
			if (unitPressure.name().equals(unitPressureName))
			{
				return true ; 
			}
		}
		return false ;
	}

	/**
	 * Empty strings and the literal text null both count as missing, and the getters then return
	 * an empty string.
	 */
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
	public static UNIT_PRESSURE getUnitPressureByCurrentLanguage()
	{
		UNIT_PRESSURE pressure = null ; 
		// HK uses inches of mercury. TW, CN and any other language use hPa.
		switch(SettingCenter.getInstance().getCurrentLanguage())
		{
		case HK:
			pressure = INCHES_OF_MERCURY ; 
			break;
		case TW:
		case CN:
		default:
			pressure = HECTOPASCAL ; 
			break;
		}
		return pressure ; 
	}

	public static String getValueStringByCurrentUnitPressure(int value, boolean isSymbol)
	{
		return getValueStringByCurrentUnitPressure((double) value, isSymbol);
	}

	/**
	 * value is taken as hPa. The output is truncated toward zero with (int), except for the
	 * mercury units, which are rounded first (inHg to two decimal places).
	 */
	public static String getValueStringByCurrentUnitPressure(double value, boolean isSymbol)
	{
		SettingCenter settingCenter = SettingCenter.getInstance() ; 
		UNIT_PRESSURE currentUnitPressure = settingCenter.getCurrentUnitPressure() ; 
		if (null == currentUnitPressure)
		{
			return value+"" ;
		}

		String valueStr = "" ; 
		String unit = isSymbol?currentUnitPressure.getSymbol():"" ;
		switch (currentUnitPressure)
		{
		case MILLIMETERS_OF_MERCURY:
			// 1 mmHg ≈ 1.333 hPa, so 1013 hPa becomes 759.9 and rounds to 760.
			value = Math.round(value/1.333f) ; 
			valueStr = (int)value + " " + unit ; 
			break;
		case INCHES_OF_MERCURY:
			// 1 inHg ≈ 33.864 hPa, so 1013 hPa gives 29.91 inHg. The value is rounded to two
			// decimal places.
			value = Math.round(value/33.864f*100)/100.0 ;
			valueStr = value + " " + unit ; 
			break;
		case HECTOPASCAL:
			// hPa is the only unit written without a space before the symbol. For example, 1013.7
			// gives 1013 with the symbol attached directly.
			valueStr = (int)value + unit ;
			break;
		case MILLIBAR:
			valueStr = (int)value + " " + unit ;
			break;
		default:
			valueStr = (int)value + " " + unit ; 
			break;
		}

		return valueStr ; 
	} 

	public static String getSymbolByCurrentUnitPressure()
	{
		return SettingCenter.getInstance().getCurrentUnitPressure().getSymbol();
	}
}
