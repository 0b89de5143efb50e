/*
 * Base for settings screens with a SettingPresenter-typed MVP presenter; it sets the content view
 * from the subclass's layout id right after the superclass onCreate.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.mjweather.common.MJMVPActivity;
import com.dradenix.mjweather.setting.presenter.SettingPresenter;

public abstract class BaseSettingActivity<P extends SettingPresenter> extends MJMVPActivity<P> {

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
