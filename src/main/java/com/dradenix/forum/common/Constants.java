/*
 * Holds the forum module's shared constants: intent and URL parameter keys, integer codes, sizes,
 * web addresses and file-system paths. Several path fields are filled at class initialization from
 * FilePathUtil and Environment, so they are fixed the first time Constants is loaded. Most members
 * are final, but sWeatherBg, sWeatherBgOrg and CAMERA_CODE are plain statics that any caller can
 * reassign. The class is final and has only static members.
 */
package com.dradenix.forum.common;

import android.os.Environment;

import com.dradenix.tool.FilePathUtil;

public final class Constants {

    /**
     * A relative path string, not joined to any storage root here.
     */
    public static final String LOCAL_PHOTO_TEMP_AQI = "Moji/camera_aqi_now.jpg";
    /**
     * intent传输的key
     */
    public static final String COTERIE_ICON = "coterie_icon";
    public static final String COTERIE_DESC = "coterie_desc";
    public static final String COTERIE_COLOR = "coterie_color";
    public static final String COTERIE_ID = "coterie_id";
    public static final String COTERIE_NAME = "coterie_name";
    public static final String SQUARE_ID = "square_id";
    public static final String SQUARE_NAME = "square_name";
    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";
    public static final String DATE_FORMAT_MINUS_YMD = "yyyy-MM-dd";
    public static final String LOCAL_PHOTO_DCIM = "/DCIM/";
    public static final String LOCAL_PHOTO_MOJI = "Moji";
    /**
     * 本地拍照临时文件保存位置
     */
    public static final String LOCAL_PHOTO_DCIM_MOJI = FilePathUtil
            .getMojiDCIMPath();
    public static final String LOCAL_PHOTO_TEMP = "Moji/shijing_photo.jpg";
    /**
     * common
     */
    public static final int INPUT_REQUEST_CODE = 184;
    public static final double DIALOG_KINDNOTE_WIDTH = 0.91;
    public static final String PAGE_LENGTH = "page_length";
    public static final String PAGE_SEAT = "page_seat";
    public static final String PAGE_NO = "page_no";
    public static final int REQUEST_CODE_INTENT_CAMERA = 456;
    public static final String NAME = "name";
    /**
     * 8 * 1024 = 8192.
     */
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final float HEADER_VIEW_PERCENT_IN_REFRESH = 0.8F;
    public static final String PTHUMB_PICTURE_URL = "https://cdn.weather-app.example/images/pthumb/";
    /**
     * Read from Environment.getExternalStorageDirectory() during class initialization, so it
     * reflects the storage state at the first use of Constants.
     */
    public static final String sSdcardDir = Environment
            .getExternalStorageDirectory().toString();
    /**
     * The trailing FILE_URL_SEPARATOR lets callers append a file name directly.
     */
    public static final String sMojiDir = FilePathUtil.getRootMojiPath() + FilePathUtil.FILE_URL_SEPARATOR;
    public static final String DIR_WEATHER_ORIGINAL = "moji/weather_original.jpg";
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String sWeatherBg = FilePathUtil.getDirWeatherbg();
    /**
     * Calls FilePathUtil.getDirWeatherbg() again instead of reading sWeatherBg, so reassigning
     * sWeatherBg later leaves this "org" subfolder path unchanged.
     */
    public static String sWeatherBgOrg = FilePathUtil.getDirWeatherbg() + "org" + FilePathUtil.FILE_URL_SEPARATOR;
    /**
     * 存储SD卡系统图片缓冲区
     */
    public static final String sImgCacheDir = FilePathUtil.getDirImgCache();
    // not delete
    public static final String sImgNotDeleteCacheDir = FilePathUtil.getDirImgNotDeleteCache();
    /**
     * 详情生活指数缓存文件夹
     */
    public final static String sLifeImgCacheDir = FilePathUtil.getDirImgLifeCache();
    /**
     * 存储SD卡UGC图片缓冲区
     */
    public static final String sUgcImgCacheDir = FilePathUtil.getDirUgcImgCache();
    /**
     * UGC发帖草稿箱
     */
    public static final String sUgcDraftBox = FilePathUtil.getDirUgcDraftBox();

    public final static int REQUEST_CODE_INTENT_PRAISE = 459;

    public final static String URL_PARAM_COORDINATE_SYSTEM = "coordinate_system";
    public final static String URL_PARAM_LNG = "longitude";
    public final static String URL_PARAM_LAT = "latitude";
    public final static String URL_PARAM_LOCATION = "location";
    public final static String SNS_ID = "sns_id";

    /**
     * A mutable static int that starts at 0.
     */
    public static int CAMERA_CODE = 0;
    public static final String FROM_TOPIC_LOGIN = "from_topic_login";
    public static final String FROM_NAME = "from_name";
    /**
     * Resolved by FilePathUtil from the name "forum.jpg" when the class loads.
     */
    public static final String PATH_SD_FORUM_UPLOAD_JPG = FilePathUtil.getFilePathByName("forum.jpg");

    public static final String OTHER_USER_ID = "other_user_id";

    public static final String ANDROID_MARKET_PACKAGE_NAME = "com.android.vending";
    public final static String MOJI_LINK = "http://www.weather-app.example";
    public final static String MOJI_MARKET_URI = "market://details?id=com.dradenix.mjweather";

    public final static String PACKAGE_MOJI_WALLPAPER = "com.dradenix.wallpaper"; // 桌面壁纸相关APK
    public final static String MOJI_WALLPAPER_CLASS_NAME = "com.dradenix.wallpaper.WallpaperMain";
    public final static String URL_DOWNLOAD_MOJI_WALLPAPER = "http://download.weather-app.example/download/apps/Wallpaper.apk";// 桌面壁纸下载地址

    public final static String UPLOAD_FORUM_IMAGE_URL = "https://ugcup.weather-app.example/share/mqup";

    /**
     * 主题@个数
     */
    public static final int AT_NUM = 20;
    /**
     * 帖子ID
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String TOPIC_ID = "topic_id";
    public static final String CITY_TOPIC = "city_topic";
    public static final String ACTIVE_TITLE = "active_title";
    public static final String CITY_TOPIC_TITLE = "city_topic_title";
    public static final String FORUM_ID = "forum_id";
    public static final String CITY_TOPIC_FROM_LOCATION = "city_topic_from_location";
    public static final String OTHER_TOPIC = "other_topic";
}
