package com.dradenix.mjweather.setting.presenter;

import android.view.View;

import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindSocial;
import com.dradenix.tool.ToastTool;

class AccountManageCenterPresenter$1 extends MJPreferenceWithBindSocial.AbsSocialActionItem {
    protected AccountManageCenterPresenter$1() {
        // The click only shows this fixed text as a toast.
        super(0);
    }

    @Override
    public void preformClick(View v) {
        ToastTool.showToast("icon_login_weibo_fill");
    }
}
