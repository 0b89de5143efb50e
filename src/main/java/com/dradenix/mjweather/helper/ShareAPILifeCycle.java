/*
 * On sub-module creation, registers a new IUIhelperImpl as IUIHelper through
 * APIManager.registerLocal; onSubDestroy does nothing.
 */
package com.dradenix.mjweather.helper;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.uihelper.IUIHelper;

/**
 * 把主模块的界面工具 IUIHelper 注册给其他模块使用
 */
public class ShareAPILifeCycle implements APILifeCycle {

    @Override
    public void onSubCreate() {
        APIManager.registerLocal(IUIHelper.class, new IUIhelperImpl());
    }

    @Override
    public void onSubDestroy() {
    }
}
