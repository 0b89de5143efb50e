/*
 * Names the columns of the location history table, each paired with its position in the
 * LOCATION_QUERY_COLUMNS projection. HistoryLocationHelper writes rows with these names and reads
 * cursors by these positions, and HistoryLocationProvider builds its table from them. getURI gives
 * the collection URI under the package-specific authority the provider registers.
 */
package com.dradenix.location.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class LocationColumns implements BaseColumns {

	/**
	 * Position of BaseColumns._ID, which is the first entry of LOCATION_QUERY_COLUMNS.
	 */
	public final static int LOCATION_ID_INDEX = 0;

	public final static String PROVINCE = "province";
	public static final int PROVINCE_INDEX = 1;

	/** * 城市 */
	public final static String CITY = "city";
	public static final int CITY_INDEX = 2;

	/** * 区 */
	public final static String DISTRICT = "district";
	public static final int DISTRICT_INDEX = 3;

	/** * 城市编码 */
	public final static String CITY_CODE = "cityCode";
	public static final int CITY_CODE_INDEX = 4;

	/** * 地区编码 */
	public final static String AD_CODE = "adCode";
	public static final int AD_CODE_INDEX = 5;

	/** * 地址信息 */
	public final static String ADDRESS = "address";
	public static final int ADDRESS_INDEX = 6;

	/** * 兴趣点信息 */
	public final static String POI_NAME = "poiName";
	public static final int POI_NAME_INDEX = 7;

	/** * 国家信息 */
	public final static String COUNTRY = "country";
	public static final int COUNTRY_INDEX = 8;

	/** * 道路信息 */
	public final static String ROAD = "road";
	public static final int ROAD_INDEX = 9;

	/** * 街道信息 */
	public final static String STREET = "street";
	public static final int STREET_INDEX = 10;

	/** * 街道门牌号信息 */
	public final static String STREET_NUM = "streetNum";
	public static final int STREET_NUM_INDEX = 11;

	/** * 偏移信息 */
	public final static String OFFSET = "offset";
	public static final int OFFSET_INDEX = 12;

	/** * 错误码 */
	public final static String ERROR_CODE = "errorCode";
	public static final int ERROR_CODE_INDEX = 13;

	/** * 错误原因 */
	public final static String ERROR_INFO = "ErrorInfo";
	public static final int ERROR_INFO_INDEX = 14;

	/** * 定位信息的细节描述 */
	public final static String LOCATION_DETAIL = "locationDetail";
	public static final int LOCATION_DETAIL_INDEX = 15;

	/** * 定位类型 */
	public final static String LOCATION_TYPE = "locationType";
	public static final int LOCATION_TYPE_INDEX = 16;

	/** * 纬度 */
	public final static String LATITUDE = "latitude";
	public static final int LATITUDE_INDEX = 17;

	/** * 经度 */
	public final static String LONGITUDE = "longitude";
	public static final int LONGITUDE_INDEX = 18;

	/** * 卫星数 */
	public final static String SATELLITES = "satellites";
	public static final int SATELLITES_INDEX = 19;

	/** * 海拔 */
	public final static String ALTITUDE = "altitude";
	public static final int ALTITUDE_INDEX = 20;

	/** * 当前位置所在的AOI名称。AOI为Area of Interest的缩写，即兴趣区域。 */
	public final static String AOI_NAME = "aoiName";
	public static final int AOI_NAME_INDEX = 21;

	/** 移动国家代码 */
	public final static String GSM_MCC = "GsmMCC";
	public static final int GSM_MCC_INDEX = 22;

	/** 移动网络号码 */
	public final static String GSM_MNC = "GsmMNC";
	public static final int GSM_MNC_INDEX = 23;

	/** 位置区域码 */
	public final static String GSM_LAC = "GsmLAC";
	public static final int GSM_LAC_INDEX = 24;

	/** 基站编号 */
	public final static String GSM_CID = "GsmCID";
	public static final int GSM_CID_INDEX = 25;

	public final static String CDMA_LAT = "CDMALAT";
	public static final int CDMA_LAT_INDEX = 26;

	public final static String CDMA_LNG = "CDMALNG";
	public static final int CDMA_LNG_INDEX = 27;

	public final static String MJ_CITY_ID = "MJCityID";
	public static final int MJ_CITY_ID_INDEX = 28;

	public final static String MJ_CITY_NAME = "MJCityName";
	public static final int MJ_CITY_NAME_INDEX = 29;

	/** 精度 */
	public final static String ACCURACY = "accuracy";
	public static final int ACCURACY_INDEX = 30;

	/** GPS精度状态 */
	public final static String GPS_STATUS = "gps_status";
	public static final int GPS_STATUS_INDEX = 31;

	/**
	 * The order here defines the *_INDEX constants: entry k must be the column whose index is k,
	 * for example LATITUDE is entry 17. Reordering or inserting entries shifts what
	 * readLocationFromCursor reads.
	 */
	public final static String[] LOCATION_QUERY_COLUMNS = new String[] {
			_ID,
			PROVINCE,
			CITY,
			DISTRICT,
			CITY_CODE,
			AD_CODE,
			ADDRESS,
			POI_NAME,
			COUNTRY,
			ROAD,
			STREET,
			STREET_NUM,
			OFFSET,
			ERROR_CODE,
			ERROR_INFO,
			LOCATION_DETAIL,
			LOCATION_TYPE,
			LATITUDE,
			LONGITUDE,
			SATELLITES,
			ALTITUDE,
			AOI_NAME,
			GSM_MCC,
			GSM_MNC,
			GSM_LAC,
			GSM_CID,
			CDMA_LAT,
			CDMA_LNG,
			MJ_CITY_ID,
			MJ_CITY_NAME,
			ACCURACY,
			GPS_STATUS
	};

	public static Uri getURI(Context context) {
		if (context == null) {
			return null;
		}
		// Combines the same suffix the provider uses in onCreate, so the URI matches its
		// "location" pattern, and appending an id matches "location/#".
		return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + context.getPackageName() + HistoryLocationProvider.AUTHORITYSUFIX + "/location");
	}

}
