package com.dradenix.mjweather.setting.view;

import android.widget.ListView;

import com.dradenix.mvpframe.IMJMvpView;

/**
 * Language setting screen: a single-choice list of the languages.
 */
public interface SettingLanguageView extends IMJMvpView {

    ListView getListView();

    void showTitle();
}
