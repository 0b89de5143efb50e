/*
 * Lists the Celsius and Fahrenheit units and formats a Celsius reading as a rounded whole number
 * in the unit SettingCenter reports, optionally followed by its symbol. The two-argument
 * formatters look up the current unit and pass it to the three-argument one, which callers can
 * also use with an explicit unit.
 */
package com.dradenix.preferences.units;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.mjcore.R;
import com.dradenix.tool.AppDelegate;

/**
 *所有的摄氏度或华氏度的使用均以‘度’的节数为依据，如需改变显示风格，请修改资源文件而非此处。
 */
public enum UNIT_TEMP
{
	CENTIGRADE(R.string.units_temp_c,R.string.units_temp_c_symbol,"c"),
	FAHENHEIT(R.string.units_temp_f,R.string.units_temp_f_symbol,"f");
	
	private static Context mContext = AppDelegate.getAppContext() ; 
	private int mNameId ; 
	private int mUnitSymbolId ; 
	private String mHttpTag ; 
	private UNIT_TEMP(int nameId,int unitSymbolId, String httpTag)
	{
		this.mNameId = nameId ; 
		this.mUnitSymbolId = unitSymbolId ; 
		this.mHttpTag = httpTag ; 
	}

	public static boolean containsName(String tempUnitName)
	{
		UNIT_TEMP[] values = UNIT_TEMP.values() ; 
		for (UNIT_TEMP tempUnit : values)
		{
			if (tempUnit.name().equals(tempUnitName))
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

	public String getName()
	{
		String name = mContext.getResources().getString(mNameId) ;
		return isNull(name) ? "" : name ;
	}

	public String getSymbol()
	{
		String symbol = mContext.getResources().getString(mUnitSymbolId) ; 
		return isNull(symbol) ? "" : symbol ; 
	}

	public static UNIT_TEMP getUnitTempByCurrentLanguage()
	{
		// Always CENTIGRADE, whatever the language, so following the language means Celsius.
		return CENTIGRADE;
	}

	public static String getValueStringByCurrentUnitTemp(double value, boolean withSymbol)
	{
		SettingCenter settingCenter = SettingCenter.getInstance() ;
		UNIT_TEMP currentUnitTemp = settingCenter.getCurrentUnitTemperature() ;
		return getValueStringByCurrentUnitTemp(value, withSymbol, currentUnitTemp);
	}

	public static String getValueStringByCurrentUnitTemp(int value, boolean withSymbol)
	{
		return getValueStringByCurrentUnitTemp((double) value, withSymbol);
	}

	@NonNull
	public static String getValueStringByCurrentUnitTemp(double value, boolean withSymbol, UNIT_TEMP currentUnitTemp) {
		if (null == currentUnitTemp)
		{
			// With no unit the value is only rounded, with no symbol; for example, 23.6 gives 24.
			return Math.round(value) + "" ;
		}

		String valueStr = "" ;
		String unit = withSymbol ? currentUnitTemp.getSymbol() : "" ; 
		switch (currentUnitTemp)
		{
		case FAHENHEIT:
			// The input is Celsius: 25 gives 1.8 × 25 + 32 = 77.
			value = 1.8f * value + 32 ; 
			valueStr = Math.round(value) + unit ; 
			break;
		case CENTIGRADE:

		default:

			// Math.round rounds halves up, so 21.5 gives 22 and -0.5 gives 0.
			valueStr = Math.round(value) + unit ;
			break;
		}

		return valueStr ;
	}

	public static String getSymbolByCurrentUnitTemp()
	{
		return SettingCenter.getInstance().getCurrentUnitTemperature().getSymbol();
	}
}
