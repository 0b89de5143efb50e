/*
 * Shared constants for the skin shop. They cover URL fragments that callers join into request
 * strings, file and folder names inside an unpacked skin, cache key prefixes, skin type labels,
 * date patterns, charset names and numeric result codes. There is no state or behaviour here. Each
 * fragment's own punctuation decides where it can go: API names end in '?', first parameters have
 * no '&', and the later parameters start with '&' and end in '='.
 */
package com.dradenix.skinshop.entiy;

public class SKinShopConstants {
	public static final String SKIN_MOJI001 = "http://skinstore.example/";

	/**
	 * Stored as a float, the same type that SkinPullParser parses the server's SkinEnginVersion
	 * text into.
	 */
	public static final float SKIN_TOOL_VER = 3F;

	/**
	 * 文件路径目录
	 */
	// 皮肤解压目录
	public static final String SKIN_DIR_PREFIX = "skin";

	// 广播目录文件名
	public static final String SKIN_VERIFY_FILE_NAME = "verify.xml";

	// 设置目录文件名
	public static final String SKIN_SETTING_FILE_NAME = "setting.xml";

	// 信息目录文件名
	public static final String SKIN_INFO_FILE_NAME = "skininfo.txt";

	public static final String SKIN_PREVIEW_JPG = "preview.jpg";

	public static final String SKIN_LOGO_JPG = "logo.jpg";

	public static final String SKIN_INFO_NO_4X1 = "no_4x1img";
	public static final String SKIN_INFO_NO_4X2 = "no_4x2img";

	/**
	 * Only a prefix, so any use has to append the rest of the name itself.
	 */
	public static final String SKIN_APK_PACKAGE_PREFIX = "com.mojichina.weather.skin";

	// .mja文件后缀名
	public static final String SKIN_FILE_SUFFIX = ".mja";


	/**
	 * Both patterns give minute precision and differ only in the date separator, dash here and
	 * slash in DATE_FORMAT_TPYE1.
	 */
	public static final String DATE_FORMAT_MINUS_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_TPYE1 = "yyyy/MM/dd HH:mm";

	public static final String ENCODING_GB2312 = "GB2312";// 编码,get请求
	public static final String ENCODING_8859_1 = "8859_1";// 解码，post返回
	public static final String ENCODING_UTF_8 = "utf-8";// 编码，post请求
	/**
	 * 一般字符标识
	 */
	public static final String STRING_XML_POSTFIX = ".xml";
	public static final String STRING_WENHAO = "?";
	public static final String STRING_FILE_SPLIT = "/";
	public static final String STRING_COMMA = ",";
	public static final String STRING_LINE_LAND = "-";
	/**
	 * Holds two space characters, not one, so joining with it puts a double gap between parts.
	 */
	public static final String STRING_SPACE = "  ";
	/**
	 * 最新皮肤列表接口
	 */
	public static final String URLAPI_SKIN_NEWLIST = "NewestSkinList?";

	/**
	 * 4x2皮肤 缓存标识
	 */
	public static final String SKIN_N42_ = "n42_";

	/**
	 * 4x1皮肤 缓存标识
	 */
	public static final String SKIN_N41_ = "n41_";

	/*** 皮肤原始皮肤 */
	public static final String SKIN_ORG = "ORG";
	/**
	 * 皮肤图标和预览图解压后的文件夹前缀
	 */
	public static final String URL_DIRECTORY_SKIN = "skin/";

	/**
	 * api拼接url差别标识
	 */
	// 应用皮肤接口
	public static final String URL_API_SKIN_DOWNLOAD = "SkinDownload?";
	public static final String URL_API_SKIN_VOTE = "SkinVoteComment?";
	public static final String URL_API_SKIN_VOTE_DELETE = "SkinVoteDelete?";
	public static final String URL_API_SKIN_VOTE_REPLY = "SkinVoteReply?";
	public static final String URL_API_SKIN_VOTE_REPORT = "SkinVoteReport?";
	public static final String URL_API_UPDATE_APKDOWNLOADCOUNT = "UpdateAPKDownloadCount?";

	/**
	 * URL_FIRST_PARAM_ fragments have no leading '&' and go straight after an API name's '?',
	 * while URL_PARAM_ fragments start with '&' and come later; for example URL_API_SKIN_DOWNLOAD
	 * + URL_FIRST_PARAM_SKIN_ID + "12" + URL_PARAM_USER_ID + "7" gives
	 * "SkinDownload?SkinID=12&UserID=7".
	 */
	public static final String URL_FIRST_PARAM_SKIN_ID = "SkinID=";
	// 具体皮肤信息描述url配置
	public static final String URL_FIRST_PARAM_USER_ID = "UserID=";
	/**
	 * Unlike most parameters this one carries its value already, so nothing is appended after it;
	 * the same holds for URL_PARAM_PLATFORM_ANDROID and URL_PARAM_DEVICE_PHONE.
	 */
	public static final String URL_FIRST_PARAM_PLATFORM_1 = "Platform=1";
	public static final String URL_PARAM_PLATFORM_ANDROID = "&Platform=Android";
	public static final String URL_PARAM_USER_ID = "&UserID=";
	public static final String URL_PARAM_BASEOSVER = "&BaseOSVer=";
	public static final String URL_PARAM_MODEL = "&Model=";
	public static final String URL_PARAM_IMEI = "&IMEI=";
	public static final String URL_PARAM_VERSION = "&Version=";
	// 分辨率宽高
	public static final String URL_PARAM_WIDTH = "&Width=";
	public static final String URL_PARAM_HEIGHT = "&Height=";
	public static final String URL_PARAM_DEVICE_PHONE = "&Device=phone";
	public static final String URL_PARAM_CLASSID = "&ClassID=";
	public static final String URL_PARAM_PARTNERKEY = "&PartnerKey=";
	public static final String URL_PARAM_VERSION_TYPE = "&VersionType=";
	public static final String URL_PARAM_DV = "&DV=";
	public static final String URL_PARAM_KEYWORD_TYPE = "&Type=";
	public static final String URL_PARAM_FROM = "&From=";
	public static final String URL_PARAM_TO = "&To=";
	public static final String URL_PARAM_ORDER = "&Order=";
	/**
	 * 皮肤原始皮肤 black
	 */
	public static final String SKIN_ORG_BLACK = "ORG_BLACK";
	/**
	 * 皮肤原始皮肤 white
	 */
	public static final String SKIN_ORG_WHITE = "ORG_WHITE";
	/**
	 * 皮肤原始皮肤 7x10inch
	 */
	public static final String SKIN_ORG_7910 = "ORG_7910";
	/**
	 * 皮肤原始皮肤 网络和本地融合 ORGF 代表自定义的原始皮肤
	 */
	public static final String SKIN_ORGF = "ORGF";
	/**
	 * 缓存标识——皮肤作者列表文件名
	 */
	public static final String URL_SKIN_AUTHOR = "/data/xml/skin/skinstore/author";

	/**
	 * URI scheme prefix; a package name is appended directly after the colon.
	 */
	public static final String SYSTEM_PACKAGE = "package:";
	/**
	 * On Android, a file with this name in a folder tells the media scanner to leave that folder's
	 * images out of the gallery.
	 */
	public static final String SKIN_NOMEDIA_FILE_NAME = ".nomedia";

	public static final String SKIN_TYPE_5X1 = "5X1";
	public static final String SKIN_TYPE_4X1 = "4X1";
	public static final String SKIN_TYPE_4X2 = "4X2";
	public static final String SKIN_TYPE_5X2 = "5X2";
	
	public static final String ANDROID_MARKET_PACKAGE_NAME = "com.android.vending";

	 /**
	  * Each TYPE_PKG_VALUES_ string below is two halves joined by this separator, and in every one
	  * shown both halves are the same word.
	  */
	 public static final String TYPE_PKG_SPLIT = "|";
	public static final String TYPE_PKG_VALUES_DEFAULT = "default|default";
	public static final String TYPE_PKG_VALUES_CHANGECITY = "changecity|changecity";
	public static final String TYPE_PKG_VALUES_UPDATE = "updatenow|updatenow";
	public static final String TYPE_PKG_VALUES_HUANGLI = "huangli|huangli";
	public static final String TYPE_PKG_VALUES_PHONE_CLOCK = "phone_clock|phone_clock";
	public static final String TYPE_PKG_VALUES_PHONE_CALENDAR = "phone_calendar|phone_calendar";
	public static final String TYPE_PKG_VALUES_VOICE_ALARM = "VoiceAlarm|VoiceAlarm";

	/**
	 * The three load results are the distinct codes 900, 901 and 902, so a receiver can tell
	 * success, plain failure and low memory apart by value.
	 */
	public static final int LOAD_SKIN_SUCCESS = 900;

	public static final int LOAD_SKIN_FAIL = 901;

	public static final int LOAD_SKIN_LOW_MEMORY = 902;
	
	public static final String SKIN_TUTORIAL_URL = "http://cdn.example/webpush/h5/app/skinintro/skinshops.html";
	
	/**
	 * 8 * 1024 = 8192 bytes per buffer.
	 */
	public static final int BUFFER_SIZE = 8 * 1024;
	
	public final static String PICTURE_TO_SHARE_SKIN = "picture_to_share_skin.jpg";
}
