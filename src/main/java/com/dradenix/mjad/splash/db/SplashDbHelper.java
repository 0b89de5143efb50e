/*
 * Defines the splash-ad table in "mjsplashad.db", schema version 20, through SQLiteOpenHelper. The
 * column names are public constants so readers and writers use the same strings. A version change
 * in either direction drops and recreates the table, discarding stored ads instead of migrating
 * them. An upgrade also deletes a separate "mjad.db" database.
 */
package com.dradenix.mjad.splash.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 数据库帮助类
 */
public class SplashDbHelper extends SQLiteOpenHelper {
    /**
     * Table name used by onCreate and by both drop statements.
     */
    public static final String TABLE_NAME = "SplashAdInfo";
    public static final String ID = "id";
    public static final String DESC = "desc";
    public static final String SHOW_TIME = "showTime";
    public static final String CLICK_AREA = "clickArea";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE_ID = "imageId";
    public static final String FILE_PATH = "filePath";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String TYPE = "type";
    public static final String SHOW_TYPE = "showType";
    public static final String ADD_COORDINATE = "addCoordinate";
    public static final String CLICK_URL = "clickUrl";
    public static final String CLOSE_STATICS_URL = "closeStaticsUrl";
    public static final String SHOW_STATICS_URL = "showStaticsUrl";
    public static final String CLICK_STATICS_URL = "clickStaticsUrl";
    /**
     * The constant's name and the stored column name differ, so callers should always go through
     * the constant.
     */
    public static final String MD5 = "mdPsw";
    public static final String SPLASH_SHOW_TYPE = "splashShowType";
    public static final String PAGE_TYPE = "pageType";
    public static final String APP_STAR = "appStar";
    public static final String IS_SHOW_AD_SIGN = "isShowAdSign";
    public static final String OPEN_TYPE = "openType";
    public static final String SDK_TYPE = "sdkType";
    /**
     * This is the only snake_case column name, so it must be spelled exactly as given here.
     */
    public static final String SESSION_ID = "session_id";
    public static final String LOCATION_RULE_TYPE = "locationRuleType";
    public static final String SHOW_ALERT = "showAlert";
    public static final String ADVERTISER = "advertiser";
    public static final String CONVERSION_URL = "conversionUrl";
    public static final String AD_CLICK_PARAMS = "adClickParams";
    public static final String AD_SHOW_PARAMS = "adShowParams";
    public static final String SKIP_MODE = "skipMode";
    public static final String SKIP_LIST_SHOW_MONITORING = "skipListShowMonitoring";
    /**
     * SQLite column names are case-insensitive, so the capitalised names here still match
     * lowercase spellings in queries.
     */
    public static final String AD_STAT_ACTIVE_PARAMS = "AdStatActiveParams";
    public static final String AD_STAT_ACTIVE_URL = "AdStatActiveUrl";
    public static final String AD_STAT_OPEN_PARAMS = "AdStatOpenParams";
    public static final String AD_STAT_OPEN_URL = "AdStatOpenUrl";
    /**
     * The capital P inside the column text is part of the name; keep using the constant.
     */
    public static final String AD_SPLASH_SHAKE_INFO = "adSPlashShakeInfo";
    public static final String MATERIAL_MD5 = "materialMD5";
    public static final String AD_STAT_DOWN_START_URL = "adStatDownStartUrl";
    public static final String AD_STAT_DOWN_FINISH_URL = "adStatDownFinishUrl";
    public static final String AD_STAT_INSTALL_FINISH_URL = "adStatInstallFinishUrl";
    public static final String AD_STAT_DOWN_START_PARAMS = "adStatDownStartParams";
    public static final String AD_STAT_DOWN_FINISH_PARAMS = "adStatDownFinishParams";
    public static final String AD_STAT_INSTALL_FINISH_PARAMS = "adStatInstallFinishParams";
    public static final String MINI_PROGRAM_USERNAME = "miniProgramUserName";
    public static final String MINI_PROGRAM_PATH = "miniProgramPath";
    public static final String MINI_PROGRAM_TYPE = "miniProgramType";
    public static final String LOGO_URL = "logoUrl";
    public static final String LOGO_IMAGE_ID = "logoImageId";
    //平台的logo宽
    public static final String LOGO_WIDTH = "logoWidth";
    //平台的logo高
    public static final String LOGO_HEIGHT = "logoHeight";
    //是否显示平台的logo
    public static final String IS_SHOW_LOGO = "isShowLogo";
    //区分监测发送类型
    public static final String MONITOR_SEND_TYPE = "monitorSendType";
    //闪屏多条数据储存id
    public static final String LOCATION_INFOS = "locationInfos";

    /**
     * Uses the application context from AppDelegate, so the helper can be built without passing a
     * Context. Raising the version number makes every existing install drop its stored ads through
     * onUpgrade.
     */
    public SplashDbHelper() {
        super(AppDelegate.getAppContext(), "mjsplashad.db", null, 20);
    }

    /**
     * Builds one CREATE TABLE statement in which every column piece ends with ", " except the last
     * one. IF NOT EXISTS makes a repeat call harmless when the table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(TABLE_NAME).append("(");
        //id
        sb.append(ID).append(" INTEGER PRIMARY KEY").append(", ");
        //时长
        sb.append(SHOW_TIME).append(" INTEGER").append(", ");
        //点击区域
        sb.append(CLICK_AREA).append(" TEXT").append(", ");
        //图片地址
        sb.append(IMAGE_URL).append(" TEXT").append(", ");
        //图片id
        sb.append(IMAGE_ID).append(" INTEGER").append(", ");
        //图片宽
        sb.append(WIDTH).append(" INTEGER").append(", ");
        //图片高
        sb.append(HEIGHT).append(" INTEGER").append(", ");
        //加坐标
        sb.append(ADD_COORDINATE).append(" INTEGER").append(", ");
        //广告开始时间
        sb.append(START_TIME).append(" INTEGER").append(", ");
        //广告结束时间
        sb.append(END_TIME).append(" INTEGER").append(", ");
        //类型
        sb.append(TYPE).append(" INTEGER").append(", ");
        //展现类型
        sb.append(SHOW_TYPE).append(" INTEGER").append(", ");
        //广告点击地址URL
        sb.append(CLICK_URL).append(" TEXT").append(", ");
        //广告文件本地路径
        sb.append(FILE_PATH).append(" TEXT").append(", ");
        //关闭监测
        sb.append(CLOSE_STATICS_URL).append(" TEXT").append(", ");
        //展现监测
        sb.append(SHOW_STATICS_URL).append(" TEXT").append(", ");
        //点击监测
        sb.append(CLICK_STATICS_URL).append(" TEXT").append(", ");
        //点击配置参数
        sb.append(AD_CLICK_PARAMS).append(" TEXT").append(", ");
        //展现配置参数
        sb.append(AD_SHOW_PARAMS).append(" TEXT").append(", ");
        //对应文件md5
        sb.append(MD5).append(" TEXT").append(", ");
        //闪屏展示类型
        sb.append(SPLASH_SHOW_TYPE).append(" INTEGER").append(", ");
        //页面类型
        sb.append(PAGE_TYPE).append(" INTEGER").append(", ");
        //评级
        sb.append(APP_STAR).append(" INTEGER").append(", ");
        //描述
        sb.append(DESC).append(" TEXT").append(", ");
        //是否显示广告标志
        sb.append(IS_SHOW_AD_SIGN).append(" INTEGER").append(", ");
        //打开方式
        sb.append(OPEN_TYPE).append(" INTEGER").append(", ");
        //对应SDK类型
        sb.append(SDK_TYPE).append(" INTEGER").append(", ");
        //会话ID
        sb.append(SESSION_ID).append(" TEXT").append(", ");
        //定位规则类型
        sb.append(LOCATION_RULE_TYPE).append(" INTEGER").append(", ");
        //控制广告外的alert
        sb.append(SHOW_ALERT).append(" INTEGER").append(", ");
        //广告主
        sb.append(ADVERTISER).append(" TEXT").append(", ");
        //存放CONVERSION转换URL的列
        sb.append(CONVERSION_URL).append(" TEXT").append(", ");
        //跳过按钮方式
        sb.append(SKIP_MODE).append(" TEXT").append(", ");
        //跳过按钮的展现监测
        sb.append(SKIP_LIST_SHOW_MONITORING).append(" TEXT").append(", ");
        //激活监测参数
        sb.append(AD_STAT_ACTIVE_PARAMS).append(" TEXT").append(", ");
        //激活监测url
        sb.append(AD_STAT_ACTIVE_URL).append(" TEXT").append(", ");
        //打开监测参数
        sb.append(AD_STAT_OPEN_PARAMS).append(" TEXT").append(", ");
        //打开监测url
        sb.append(AD_STAT_OPEN_URL).append(" TEXT").append(", ");
        //摇一摇显示的信息
        sb.append(AD_SPLASH_SHAKE_INFO).append(" TEXT").append(", ");
        //素材md5
        sb.append(MATERIAL_MD5).append(" TEXT").append(", ");
        //发送文件下载monitor
        sb.append(AD_STAT_DOWN_START_URL).append(" TEXT").append(", ");
        //发送文件下载结束monitor
        sb.append(AD_STAT_DOWN_FINISH_URL).append(" TEXT").append(", ");
        //发送安装结束monitor
        sb.append(AD_STAT_INSTALL_FINISH_URL).append(" TEXT").append(", ");
        //上传文件下载开始参数
        sb.append(AD_STAT_DOWN_START_PARAMS).append(" TEXT").append(", ");
        //上传文件下载结束参数
        sb.append(AD_STAT_DOWN_FINISH_PARAMS).append(" TEXT").append(", ");
        //上传安装结束参数
        sb.append(AD_STAT_INSTALL_FINISH_PARAMS).append(" TEXT").append(", ");
        //微信小程序的用户名
        sb.append(MINI_PROGRAM_USERNAME).append(" TEXT").append(", ");
        //小程序路径
        sb.append(MINI_PROGRAM_PATH).append(" TEXT").append(", ");
        //小程序类型
        sb.append(MINI_PROGRAM_TYPE).append(" INTEGER").append(", ");
        //logo的url
        sb.append(LOGO_URL).append(" TEXT").append(", ");
        //logo文件的id
        sb.append(LOGO_IMAGE_ID).append(" INTEGER").append(", ");
        //logo的宽
        sb.append(LOGO_WIDTH).append(" INTEGER").append(", ");
        //logo的高
        sb.append(LOGO_HEIGHT).append(" INTEGER").append(", ");
        //是否显示平台的logo
        sb.append(IS_SHOW_LOGO).append(" INTEGER").append(", ");
        //区分发送各种监测链上报的方式
        sb.append(MONITOR_SEND_TYPE).append(" INTEGER").append(", ");

        // The last column has no trailing comma. A new column must add ", " after this one and
        // raise the version, because existing databases only gain columns through drop and
        // recreate.
        sb.append(LOCATION_INFOS).append(" TEXT");

        sb.append(");");
        // A syntax error in the built string throws here, and the table is not created.
        db.execSQL(sb.toString());
    }


    /**
     * SQLiteOpenHelper's default downgrade throws. This override replaces that with a drop and
     * recreate, and only logs any error so opening still continues.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper only calls this method when the old version is higher than the new one,
        // so this condition holds there.
        if (oldVersion > newVersion) {
            MJLogger.i("addb", "onDowngrade: -------------------------");
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                onCreate(db);
            } catch (Exception e) {
                MJLogger.e("addb", e);
            }
        }
    }

    /**
     * There is no per-version migration: any version jump loses all stored splash rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            onCreate(db);

            // Context.deleteDatabase returns false when no such file exists, so the "fail" log is
            // expected once "mjad.db" has already been removed.
            boolean isScuess = AppDelegate.getAppContext().deleteDatabase("mjad.db");
            if (isScuess) {
                MJLogger.d("sea", "sea mjad.db deleteDatabase scuess");
            } else {
                MJLogger.d("sea", "sea mjad.db deleteDatabase fail");
            }
        }
    }

}
