package com.dradenix.mjweather.api;

import android.app.Application;
import android.content.Context;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjweather.BuildConfig;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.sdk.SDKInitHelper;

/**
 * 注册主模块的 IAppApi：应用初始化、同意隐私协议后初始化 SDK、构建信息
 */
public class AppAPILifeCycle implements APILifeCycle, IAppApi {

    private Application mApplication;

    @Override
    public void onSubCreate() {
        APIManager.registerLocal(IAppApi.class, this);
    }

    @Override
    public void onSubDestroy() {
    }

    /**
     * 记下 Application，之后的 initSDK 和 Canary 开关都作用于它
     */
    @Override
    public void initApp(Application application) {
        mApplication = application;
    }

    @Override
    public void initSDK() {
        if (mApplication == null) {
            return;
        }
        SDKInitHelper helper = new SDKInitHelper();
        helper.enableComponents(mApplication);
        helper.initSDK(mApplication, true, MJApplication.sIsMainProcess, false, BuildConfig.MJ_DEBUG, MJApplication.sPKGChannel);
    }

    @Override
    public void setLeakCanaryEnable(boolean enable) {
        if (mApplication instanceof MJApplication) {
            ((MJApplication) mApplication).setLeakCanaryEnable(enable);
        }
    }

    @Override
    public void setBlockCanaryEnable(boolean enable) {
        if (mApplication instanceof MJApplication) {
            ((MJApplication) mApplication).setBlockCanaryEnable(enable);
        }
    }

    @Override
    public String BUILD_VERSION() {
        Context context = mApplication;
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String FLAVOR() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String BUILD_TYPE() {
        return BuildConfig.BUILD_TYPE;
    }

    @Override
    public String BUILD_BRANCH_NAME() {
        return BuildConfig.BUILD_BRANCH_NAME;
    }

    @Override
    public long BUILD_TIMESTAMP() {
        return BuildConfig.BUILD_TIMESTAMP;
    }
}
