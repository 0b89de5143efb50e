/*
 * Creates and versions one SQLite file that holds two tables: a wide ad table with one column per
 * ad field, and a two-column table that pairs a key string with a last end time. Column names are
 * public constants, so other code can build queries and content values from them. Any version
 * change drops both tables and recreates them empty.
 */
package com.dradenix.mjad.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class AdBannerVideoDBHelper extends SQLiteOpenHelper{
	
	/**
	 * Name of the wide ad table built in onCreate.
	 */
	public static final String TABLE_NAME_BANNER = "BannerAdInfo";
    /**
     * Declared INTEGER without a primary key, so SQLite's implicit rowid is the only unique row
     * identifier.
     */
    public static final String ID = "id";
    /**
     * 是否是视频
     */
    public static final String VIDEO_NET_URL = "videoNetUrl";
    /**
     * 视频的宽
     */
    public static final String VIDEO_WIDTH = "videoWidth";
    /**
     * 视频的高
     */
    public static final String VIDEO_HIEGHT = "videoHeight";
    /**
     * 广告位置状态
     */
    public static final String AD_POSITION_STATE = "adPositionState";
    /**
     * 视频文件路径
     */
    public static final String VIDEO_FILE_PATH = "videoFilePath";
    /**
     * 图片url
     */
    public static final String IMAGE_URL = "imageUrl";
    /**
     * 图片id
     */
    public static final String IMAGE_ID = "imageId";
    /**
     * 图片的宽
     */
    public static final String WIDTH = "width";
    /**
     * 图片高
     */
    public static final String HEIGHT = "height";
    /**
     * 广告开始时间
     */
    public static final String START_TIME = "startTime";
    /**
     * 广告结束时间
     */
    public static final String END_TIME = "endTime";
    /**
     * 广告作用域类型
     */
    public static final String TYPE = "type";

    /**
     * 视频广告是否需要连网展示
     */
    public static final String SHOW_TYPE = "showType";
    
    /**
     * 广告跳转url
     */
    public static final String CLICK_URL = "clickUrl";
    /**
     * 文件MD5
     */
    public static final String MD5 = "mdPsw";
    /**
     * A TEXT column kept separate from VIDEO_FILE_PATH.
     */
    public static final String FILE_PATH = "filePath";
    /** 关闭 展示 点击 用于统计*/
    public static final String CLOSE_STATICS_URL = "closeStaticsUrl";
    /**
     * The close, show and click statistics URLs and the click and show parameters are all stored
     * as TEXT.
     */
    public static final String SHOW_STATICS_URL = "showStaticsUrl";
    public static final String CLICK_STATICS_URL = "clickStaticsUrl";
    public static final String AD_CLICK_PARAMS = "adClickParams";
    public static final String AD_SHOW_PARAMS = "adShowParams";
    
    /**
     * 保存最后一次的endTime
     */
    public static final String  LAST_END_TIME = "lastEndTime";
    
    /**
     * Second table, with the same two-column layout that AbsZipDBHelper creates.
     */
    public static final String TABLE_NAME_MD5_LAST_ENDTIME = "VideoLastEndTime";

    /**
     * Fixed file name at schema version 1; raising the version triggers onUpgrade, which wipes
     * both tables.
     */
    public AdBannerVideoDBHelper() {
        super(AppDelegate.getAppContext(), "adBannerVideo.db", null, 1);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite applies column affinity, so a numeric-looking string written to an INTEGER column
		// is stored as a number, and a number written to a TEXT column is stored as text.
		String singleImageSql = "CREATE TABLE IF NOT EXISTS " +TABLE_NAME_BANNER+"("
				+ID+ " INTEGER, "
				+VIDEO_NET_URL+ " INTEGER, "
				+VIDEO_WIDTH+" TEXT, "
				+VIDEO_HIEGHT+" TEXT, "
				+AD_POSITION_STATE+" TEXT, "
				+VIDEO_FILE_PATH+" TEXT, "
				+IMAGE_URL +" TEXT, "
				+IMAGE_ID+" INTEGER, "
				+WIDTH+ " INTEGER, "
				+HEIGHT+ " INTEGER, "
				+START_TIME + " INTEGER, "
				+END_TIME + " INTEGER, "
				+TYPE + " INTEGER, "
				+SHOW_TYPE +" INTEGER, "
				+CLICK_URL + " TEXT, "
				+FILE_PATH + " TEXT, " 
				+CLOSE_STATICS_URL + " TEXT, "
				+SHOW_STATICS_URL  + " TEXT, "
				+CLICK_STATICS_URL  +" TEXT, "
				+AD_CLICK_PARAMS + " TEXT, "
				+AD_SHOW_PARAMS + " TEXT, "
				+MD5 + " TEXT"
				+");";

		// Both statements use IF NOT EXISTS, so calling onCreate again after the drops, or on a
		// file that already has these tables, does not fail.
		db.execSQL(singleImageSql);
		String createVideoLastEndTimeSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MD5_LAST_ENDTIME 
                + "("
                + MD5  + " TEXT, "
                + LAST_END_TIME + " INTEGER"
                + ");";
		// The key string is paired with its last end time; no uniqueness is enforced on the key.
		db.execSQL(createVideoLastEndTimeSql);
	}
    
    @Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, then recreated; any exception is only logged, so if the second
		// drop fails the first table stays dropped and is not recreated.
		if(oldVersion>newVersion){
			MJLogger.i("addb", "onDowngrade: -------------------------");
			String dropSQL = "DROP TABLE IF EXISTS " + TABLE_NAME_BANNER+";";
			String dropSQL1 = "DROP TABLE IF EXISTS " + TABLE_NAME_MD5_LAST_ENDTIME+";";
			try{
				db.execSQL(dropSQL);
				db.execSQL(dropSQL1);
				onCreate(db);
			}catch(Exception e){
				MJLogger.e("addb",e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Unlike onDowngrade, exceptions here are not caught, so they propagate out of the call
		// that opened the database.
		if(oldVersion!=newVersion){
			String dropBanner = "DROP TABLE IF EXISTS " + TABLE_NAME_BANNER+";";
			String dropMD5LastEndTimeSql = "DROP TABLE IF EXISTS " + TABLE_NAME_MD5_LAST_ENDTIME+";";
			db.execSQL(dropBanner);
			db.execSQL(dropMD5LastEndTimeSql);
			onCreate(db);
		}
	}
}
