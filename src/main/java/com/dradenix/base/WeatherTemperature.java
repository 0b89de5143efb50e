/*
 * Converts a stored Celsius value to the user's temperature unit each time it is read.
 */
package com.dradenix.base;

import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;

/**
 * 摄氏温度按当前温度单位换算后的整数值（不带单位符号）
 */
public class WeatherTemperature {

    private final int mCentigrade;

    public WeatherTemperature(int centigrade) {
        mCentigrade = centigrade;
    }

    public int getValue() {
        if (SettingCenter.getInstance().getCurrentUnitTemperature() == UNIT_TEMP.FAHENHEIT) {
            // Example: 25°C gives 77, and -3°C gives 26.6, which rounds to 27.
            return (int) Math.round(1.8 * mCentigrade + 32);
        }
        return mCentigrade;
    }
}
