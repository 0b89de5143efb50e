/*
 * Shows a static about screen that only inflates its layout and adds no behavior of its own.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

public class SettingAboutMojiActivity extends MJActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_moji);
    }
}
