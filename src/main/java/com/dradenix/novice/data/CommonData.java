/*
 * Holds app-wide constants and a few mutable static flags for the tutorial and download features;
 * TUTORIAL_VERSION and PATH_SD_DOWNLOAD_FILE are computed once, when the class is first loaded.
 */
package com.dradenix.novice.data;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;

public class CommonData {
    public static final String NOTIFICATION_CANCLE_BTN = "notification_btn_cancle";
    public static final int TUTORIAL_TEXT_ANIM_TIME = 600;
    /**
     * Mutable and shared across the process, unlike the final NEED_TUTORIAL_APP, so it can be
     * changed at run time.
     */
    public static boolean NEED_TUTORIAL               = false;
    public static final boolean NEED_TUTORIAL_APP     = true;
    public static int TUTORIAL_VERSION         = DeviceTool.getAppVersionCode();
    public static final String IS_FIRST_RUN       = "is_need_show_ad";


    /**
     * Five distinct install and download states, numbered 1 to 5.
     */
    public static final int STATE_INSTALLED = 1;
    public static final int STATE_NO_INSTALL = 2;
    public static final int STATE_HAS_UPDATE = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_DOWNLOAD_FINISH = 5;


    /** SD卡文件地址 */
    public static final String PATH_SD_DOWNLOAD_FILE = FilePathUtil.getDirDownload();
    /**
     * Also mutable, starting false on each process start.
     */
    public static boolean HAS_SHOWED_TUTORIAL = false;
    public static final String SYSTEM_PACKAGE = "package:";
    public static final int NOTIFICATION_ID_BIND_APP_DOWNLOAD = 2000;
    /**
     * 用户协议的访问地址
     */
    public static final String PROTOCAL_RUL = "https://cdn.weather-app.example/f5/app/user_experience_improvement_program_6.0.html?appshare=0";
}
