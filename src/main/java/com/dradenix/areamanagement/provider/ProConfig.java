/*
 * Shared contract for the area provider: its authority suffix, MIME types, table and column names,
 * and helpers that build and parse the content URIs the provider matches. Item URIs take the form
 * area/<city id>/<pid>, with -88 in place of the city id for the location row, and getSimpleInfo
 * turns such a URI back into an AreaInfo.
 */
package com.dradenix.areamanagement.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;

import java.util.List;

public class ProConfig {

	public static final String AUTHORITYSUFIX = ".areamanagement.provider";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/areas";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/area";

	/**
	 * 所有区域形式：areas
	 * 单个区域形式：area/cid
	 */
	public static class AreaColumn implements BaseColumns {
		public static final String TABLE_NAME = "table_city";

		// city_id,整型数据
		public static final String CITY_ID = "city_id";

		// city_name,字符串，城市的名称
		public static final String CITY_NAME = "city_name";

		// street_name,字符串
		public static final String STREET_NAME = "street_name";

		// timestamp,时间戳
		public static final String TIMESTAMP = "timestamp";

		// 城市的索引号，用于排列
		public static final String INDEX = "city_index";

		// 标记是否为定位城市
		 public static final String IS_LOCATION="is_location";

		/**
		 * 插入时该标志为true，则不调整城市索引号
		 */
		public static final String IS_FOOTSTEP = "is_footstep";

		// 默认排列顺序
		public static final String DEFAULT_SORT_ORDER = "timestamp desc";

		/**
		 * Full column list, including the _ID column inherited from BaseColumns.
		 */
		public static final String[] AREA_COLUMNS = new String[]{_ID, CITY_ID, CITY_NAME, STREET_NAME, TIMESTAMP, INDEX, IS_LOCATION, IS_FOOTSTEP};

		/**
		 * Returns null for a null uri; otherwise it reads segment 1 and marks the info as the
		 * location entry when that segment is -88. Any other segment is parsed as the city id,
		 * which throws NumberFormatException for a non-numeric segment; cityId is left unset when
		 * the segment is absent.
		 */
		public static AreaInfo getSimpleInfo(Uri uri) {
			if (uri == null) {
				return null;
			}

			AreaInfo simpleInfo = new AreaInfo();
			simpleInfo.isLocation = isLocationUri(uri);

			if (!simpleInfo.isLocation) {
				String cidSegment = getCityIdSegment(uri);
				if (!TextUtils.isEmpty(cidSegment)) {
					simpleInfo.cityId = Integer.parseInt(cidSegment);
				}
			}
			return simpleInfo;
		}

		/**
		 * Returns the second path segment, or null when the uri has fewer than two segments.
		 */
		private static String getCityIdSegment(Uri uri) {
			if (uri == null) {
				return null;
			}
			List<String> pathSegments = uri.getPathSegments();
			if (null == pathSegments || pathSegments.size() < 2) {
				return null;
			}
			return pathSegments.get(1);
		}

		private static boolean isLocationUri(Uri uri) {
			if (uri == null) {
				return false;
			}
			return "-88".equals(getCityIdSegment(uri));
		}

		/**
		 * 获取所有区域的Uri
		 */
		public static Uri getUriForAll(Context context) {
			if (context == null) {
				return null;
			}
			return Uri.parse("content://" + context.getPackageName() + AUTHORITYSUFIX + "/" + "areas" + "/" + Process.myPid());
		}

		/**
		 * 获取用于监听区域变化的Uri
		 */
		public static Uri getUriForAllForObserver(Context context) {
			if (context == null) {
				return null;
			}
			// Just the authority root, without the areas or area path used for queries.
			return Uri.parse("content://" + context.getPackageName() + AUTHORITYSUFIX + "/");
		}

		public static Uri getUri(Context context, AreaInfo simpleInfo) {
			if (context == null || simpleInfo == null) {
				return null;
			}
			return Uri.parse("content://" + context.getPackageName() + AUTHORITYSUFIX + "/" + "area" + "/" + (simpleInfo.isLocation ? "-88" : simpleInfo.cityId) + "/" + Process.myPid());
		}

	}

}
