package com.dradenix.mjweather.setting.view;

import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

/**
 * Units setting screen: one radio group each for temperature, wind speed and pressure, and a reset
 * button that is enabled only while the units differ from the language defaults.
 */
public interface SettingUnitsView extends IMJMvpView {

    /** Checks the radio buttons of the given units. */
    void displayLastChoose(UNIT_TEMP temp, UNIT_SPEED speed, UNIT_PRESSURE pressure);

    /**
     * @param isDefault true when all units are the defaults: the reset button is then disabled and
     *                  drawn in grayColor, otherwise enabled in blueColor
     */
    void setResetView(boolean isDefault, int grayColor, int blueColor);

    /** Shows the Hong Kong wind description option (HK language only). */
    void showSpeedHK();
}
