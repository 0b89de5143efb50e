package com.dradenix.mjweather;

/**
 * 构建配置（正式包的取值）。LocationUtil 按名称反射读取其中的字段
 */
public final class BuildConfig {
    public static final boolean MJ_DEBUG = false;
    public static final boolean DEBUG_LOCATION = false;
    public static final String FLAVOR = "prod";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_BRANCH_NAME = "";
    public static final long BUILD_TIMESTAMP = 1615345430603L;

    private BuildConfig() {
    }
}
