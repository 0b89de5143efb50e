/*
 * Defines the SQLite schema for cached fallback ads. The string constants are the column names of
 * a single table, CacheAdInfo, in the database file mjcachead.db. The helper creates that table
 * when the database is first created. Whenever the stored schema version differs from the one
 * passed to the constructor, it drops and rebuilds the table, so cached rows are discarded rather
 * than migrated.
 */
package com.dradenix.mjad.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 数据库工具类
 */
public class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Every column constant below belongs to this one table. Renaming or adding a constant only
     * affects newly created tables; an existing database keeps its old table until the version
     * number changes and triggers a rebuild.
     */
    public static final String TABLE_NAME = "CacheAdInfo";
    public static final String ID = "id"; //主键id
    public static final String OPEN_TYPE = "openType"; //广告跳转样式 0, 1, 2, 3由跳转链接中clickUrl决定
    public static final String SDK_TYPE = "sdkType";//是否为sdk广告 1：是
    public static final String SHOW_AD_SIGN = "showAdSign"; // 是否展示广告标识 1展示 2不展示
    public static final String PROPERTY_TYPE = "property_type";

    /**
     * 广告信息
     */
    public static final String DESCRIPTION = "description";//描述
    public static final String IMAGE_INFO = "imageInfo";
    public static final String IMAGE_INFOS = "imageInfos";
    public static final String ICON_INFO = "iconInfo";
    public static final String ICON_DESCRIPTION = "iconDescription";
    public static final String ICON_POSITION = "iconPosition"; // icon展示位置 10左上，20右上，30左下，40右下',

    /**
     * 显示样式后台所需信息
     */
    public static final String AD_STYLE = "adStyle";//1:图片样式 2:spark样式
    public static final String INDEX = "adIndex";//1:第一条 2:第二条
    public static final String INDEX_TYPE = "indexType";//处理类型 1-原来逻辑 2-轮播
    public static final String AD_SHOW_PARAMS = "adShowParams"; //展现曝光redirect时用此params替换
    public static final String AD_CLICK_PARAMS = "adClickParams";//点击redirect时用此params替换
    public static final String ADVERT_ID = "advertId";//广告推广id
    public static final String ADD_COORDINATE = "addCoordinate";//是否展示手指拖动图标 1-展示 2-不展示

    /**
     * 关闭按钮上报所需
     */
    public static final String POSITION = "position";
    public static final String AD_POSITION_STAT = "adPositionStat";
    public static final String SHOW_TYPE = "showType";
    public static final String SKIP_TYPE = "skipType";
    public static final String VIEW_HEIGHT = "viewHeight";
    public static final String SESSION_ID = "sessionId";

    /**
     * 第三方SDK广告所需
     */
    public static final String LOGO = "logo";//云图标地址
    public static final String LOGO_STYLE = "logoStyle";
    public static final String TITLE = "title";//title,sdk广告专用
    public static final String IS_SHOW_LOGO = "isShowLogo";//云图标是否展示,1展示 0不展示


    public static final String AD_VERTISER = "advertiser"; //Sdk广告来源
    public static final String CLICK_URL = "clickUrl"; //跳转链接
    public static final String WECHAT_MINI_PROGRAM = "weChatMiniProgram";//微信小程序信息
    public static final String MONITOR_SEND_TYPE = "monitorSendType";//上报是否带地理位置

    public static final String CONVERSION_URL = "conversionUrl";//转化url
    public static final String PARAMS_LINKNODE = "paramsLinkNode";
    public static final String DEFAULT_LINKNODE = "defaultLinkNode";

    public static final String PAGE_MONITORS = "pagemonitors";
    public static final String DOWNLOAD_MONITORS = "downloadMonitors";

    public static final String CLICK_STATICS_URL = "clickStaticsUrl";//点击打底监控
    public static final String SHOW_STATICS_URL = "showStaticsUrl";//展示打底监控
    public static final String CLOSE_STATICS_URL = "closeStaticsUrl";//关闭打底监控

    /**
     * The constant is named AD_TYPE but the column it names is videoType, so SQL text must use the
     * constant's value, not its name.
     */
    public static final String AD_TYPE = "videoType";// 1为图片，2为视频
    public static final String AD_RED_DOT = "adRedDot";//广告角标 1:展示 2：不展示

    public static final String START_TIME = "startTime";
    /**
     * The column name is endtime in lower case, unlike startTime.
     */
    public static final String END_TIME = "endtime";

    public static final String CLOSE_BTN_WIDTH = "close_btn_width";// 关闭按钮 宽
    public static final String CLOSE_BTN_HEIGHT = "close_btn_height";// 关闭按钮 高
    public static final String CLOSE_BTN_SHOW = "close_btn_show";// 是否在关闭按钮区域显示给关闭按钮
    public static final String MD5 = "imgFileMd5"; //缓存文件MD5
    public static final String IMAGE_FILE_DIR = "imgFileDir"; //缓存文件目录


    /**
     * Passes a null cursor factory, so the default cursors are used. Version 4 is the schema
     * version that SQLiteOpenHelper compares with the stored one to decide between onUpgrade and
     * onDowngrade, so a column change reaches existing installs only if this number changes.
     */
    public CacheDbHelper() {
        super(AppDelegate.getAppContext(), "mjcachead.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade and onDowngrade call this again right after dropping the
        // table. Because id is declared INTEGER PRIMARY KEY, SQLite makes it an alias of the rowid
        // and fills it automatically when a row is inserted without one. The column order here
        // does not follow the declaration order of the constants above.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "("
                + ID + " INTEGER PRIMARY KEY, "
                + SESSION_ID + " TEXT, "
                + VIEW_HEIGHT + " INTEGER, "
                + ICON_POSITION + " INTEGER, "
                + SHOW_AD_SIGN + " INTEGER, "
                + POSITION + " INTEGER, "
                + AD_POSITION_STAT + " INTEGER, "
                + SHOW_TYPE + " INTEGER, "
                + SKIP_TYPE + " INTEGER, "
                + ADD_COORDINATE + " INTEGER, "

                + AD_VERTISER + " TEXT, "
                + CONVERSION_URL + " TEXT, "
                + CLICK_URL + " TEXT, "
                + PARAMS_LINKNODE + " TEXT, "
                + DOWNLOAD_MONITORS + " TEXT, "
                + PAGE_MONITORS + " TEXT, "
                + OPEN_TYPE + " INTEGER, "
                + SDK_TYPE + " INTEGER, "
                + WECHAT_MINI_PROGRAM + " TEXT, "
                + TITLE + " TEXT, "
                + DESCRIPTION + " TEXT, "
                + IMAGE_INFO + " TEXT, "
                + ICON_INFO + " TEXT, "
                + CLICK_STATICS_URL + " TEXT, "
                + SHOW_STATICS_URL + " TEXT, "
                + CLOSE_STATICS_URL + " TEXT, "
                + INDEX + " INTEGER, "
                + AD_STYLE + " INTEGER, "
                + INDEX_TYPE + " INTEGER, "
                + AD_SHOW_PARAMS + " TEXT, "
                + AD_CLICK_PARAMS + " TEXT, "
                + ADVERT_ID + " INTEGER, "
                + IMAGE_INFOS + " TEXT, "
                + START_TIME + " INTEGER, "
                + END_TIME + " INTEGER, "
                + PROPERTY_TYPE + " INTEGER, "
                + ICON_DESCRIPTION + " TEXT, "
                + IS_SHOW_LOGO + " INTEGER, "
                + LOGO + " TEXT, "
                + LOGO_STYLE + " INTEGER, "
                + AD_RED_DOT + " TEXT, "
                + CLOSE_BTN_WIDTH + " INTEGER, "
                + CLOSE_BTN_HEIGHT + " INTEGER, "
                + AD_TYPE + " INTEGER, "
                + CLOSE_BTN_SHOW + " INTEGER, "
                + MD5 + " TEXT, "
                + IMAGE_FILE_DIR + " TEXT, "
                + MONITOR_SEND_TYPE + " INTEGER, "
                + DEFAULT_LINKNODE + " TEXT"
                + ");";
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than the new one, so
        // the check always holds. The table is dropped and recreated empty, losing every cached ad
        // row.
        if (oldVersion != newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
            db.execSQL(sql);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. This override instead rebuilds the table
        // the same way onUpgrade does, and it logs and swallows any failure so that opening the
        // database is not aborted by an exception from here.
        if (oldVersion > newVersion) {
            MJLogger.i("addb", "onDowngrade: -------------------------");
            try {
                String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
                db.execSQL(sql);
                onCreate(db);
            } catch (Exception e) {
                MJLogger.e("addb", e);
            }
        }
    }
}
