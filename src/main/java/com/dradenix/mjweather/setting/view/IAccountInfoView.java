package com.dradenix.mjweather.setting.view;

/**
 * Personal info screen (AccountInfoFragment and the supplement screen shown after a first login).
 */
public interface IAccountInfoView extends IAccountPreferenceView {
}
