/*
 * Declares the app's setup calls and read-only build details, each detail a method returning a
 * version, flavor, build type, branch name or timestamp.
 */
package com.dradenix.iapi.app;

import android.app.Application;

import com.dradenix.api.IAPI;

/**
 * App-level setup and build information of the main module.
 */
public interface IAppApi extends IAPI {

    void initApp(Application application);

    void initSDK();

    void setLeakCanaryEnable(boolean enable);

    void setBlockCanaryEnable(boolean enable);

    String BUILD_VERSION();

    String FLAVOR();

    String BUILD_TYPE();

    String BUILD_BRANCH_NAME();

    long BUILD_TIMESTAMP();
}
