package com.dradenix.mjweather.setting.presenter;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;

/**
 * Base presenter of the setting screens (BaseSettingActivity).
 */
public abstract class SettingPresenter<A, V extends IMJMvpView> extends BasePresenter<A, V> {

    public SettingPresenter(V view) {
        super(view);
    }
}
