/*
 * Builds a file match key from an icon code and a day flag: a few codes are first swapped for
 * other codes, the rest are kept, and a day or night suffix follows.
 */
package com.dradenix.weathersence.util;

public class WeatherIconToLocalMatchKey
{
	/**
	 * icon - MatchKey映射表
	 *
	 * @param icon icon值
	 * @return generateMatchKay:扫描文件可匹配的key
	 * 均以 {icon} + {Day|Night} 命名，例如：ICON_0 -> 0_0 （day）, 0_1 （night）
	 */
	public static String generateMatchKay(int icon, boolean isDayTime)
	{
		String state;
		switch (icon)
		{
		case 30:
			state = String.valueOf(0);
			break;
		case 31:
			state = String.valueOf(1);
			break;
		case 32:
			state = String.valueOf(18);
			break;
		case 33:
			state = String.valueOf(3);
			break;
		case 34:
			state = String.valueOf(13);
			break;
		case 35:
			state = String.valueOf(29);
			break;
		case 36:
			state = String.valueOf(20);
			break;
		case 46:
			state = String.valueOf(45);
			break;
		default:
			state = String.valueOf(icon);
		}
		// Code 99 is returned bare, with no day or night suffix.
		if (icon == 99 || "99".equals(state))
		{
			return state;
		}

		// Example: icon 32 at night becomes "18_1", and icon 5 by day becomes "5_0".
		return state + (isDayTime ? "_0" : "_1");
	}
}
