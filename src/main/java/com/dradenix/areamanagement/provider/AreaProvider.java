package com.dradenix.areamanagement.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.db.AreaDatabaseOpenHelper;
import com.dradenix.areamanagement.provider.ProConfig.AreaColumn;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

public class AreaProvider extends ContentProvider {
	/**
	 * Placeholder authority; onCreate replaces it with the package name plus
	 * ProConfig.AUTHORITYSUFIX before any URI is matched.
	 */
	public String AUTHORITY = "com.dradenix.mjweather.areamanagement.provider";
	private static final String TAG = "AreaProvider";

	private SQLiteDatabase database;
	private UriMatcher uriMatcher;
	/**
	 * Id appended to the notified URI after a delete, so observers receive a URI ending in /9988
	 * for deletions rather than the plain request URI.
	 */
	public static final int DELETE_KEY = 9988;

	/**
	 * Builds the selection arguments for a single-city clause whose first placeholder is the city
	 * id: for example ("101", ["x"]) gives ["101", "x"], and a null or empty rest gives just
	 * ["101"].
	 */
	private static String[] prependArg(String first, String[] rest) {
		if (rest == null || rest.length == 0) {
			return new String[]{first};
		}
		String[] result = new String[rest.length + 1];
		result[0] = first;
		System.arraycopy(rest, 0, result, 1, rest.length);
		return result;
	}

	/**
	 * 从0开始重新排列非定位城市的索引号
	 */
	private void renumberCitiesFromZero(SQLiteDatabase db) {
		// 取出所有城市，注意是以索引号进行规划排序的
		Cursor query = null;
		// Walks rows in ascending index order and rewrites the index of non-location rows only,
		// counting up from 0, so gaps left by a delete close while relative order is kept; for
		// example indexes 2, 5, 9 become 0, 1, 2, and the location row keeps its own index.
		try {
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(ProConfig.AreaColumn.TABLE_NAME);

			query = sqb.query(db, new String[]{AreaColumn.CITY_ID, AreaColumn.IS_LOCATION}, null, null, null, null, AreaColumn.INDEX + " ASC");
			int currentFreePosition = 0;// 记录当前可以放置城市位置
			while (query.moveToNext()) {
				int cityId = query.getInt(query.getColumnIndexOrThrow(AreaColumn.CITY_ID));
				boolean isLocation = query.getInt(query.getColumnIndexOrThrow(AreaColumn.IS_LOCATION)) == 1;
				if (!isLocation) {
					// The extra is_location = 0 condition leaves the location row untouched even
					// when it shares a city id with a listed city.
					db.execSQL("update " + ProConfig.AreaColumn.TABLE_NAME + " set " + AreaColumn.INDEX + "=" + currentFreePosition + " where " + AreaColumn.CITY_ID + "=" + cityId + " and " + AreaColumn.IS_LOCATION + " = 0;");
					currentFreePosition++;
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			// Rethrown so the caller's catch sees the failure and its transaction ends without
			// being marked successful, rolling back any partial renumbering.
			throw e;
		} finally {
			if (null != query) {
				query.close();
			}
		}
	}

	/**
	 * 从1开始计算城市位置
	 */
	private void renumberCitiesFromOne(SQLiteDatabase db) {
		// 取出所有城市，注意是以索引号进行规划排序的
		Cursor query = null;
		// Same walk as renumberCitiesFromZero, but numbering starts at 1; for example indexes 0,
		// 1, 4 become 1, 2, 3.
		try {
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(ProConfig.AreaColumn.TABLE_NAME);

			query = sqb.query(db, new String[]{AreaColumn.CITY_ID, AreaColumn.IS_LOCATION}, null, null, null, null, AreaColumn.INDEX + " ASC");
			int currentFreePosition = 1;// 记录当前可以放置城市位置
			while (query.moveToNext()) {
				int cityId = query.getInt(query.getColumnIndexOrThrow(AreaColumn.CITY_ID));
				boolean isLocation = query.getInt(query.getColumnIndexOrThrow(AreaColumn.IS_LOCATION)) == 1;
				if (!isLocation) {
					db.execSQL("update " + ProConfig.AreaColumn.TABLE_NAME + " set " + AreaColumn.INDEX + "=" + currentFreePosition + " where " + AreaColumn.CITY_ID + "=" + cityId + " and " + AreaColumn.IS_LOCATION + " = 0;");
					currentFreePosition++;
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			throw e;
		} finally {
			if (null != query) {
				query.close();
			}
		}
	}


	/**
	 * Inserts each value whose city_id and is_location pair is not already stored, skipping
	 * duplicates and stopping at the first failed insert. Returns the number inserted, 0 when
	 * every row was a duplicate, or -1 if an exception escaped the loop, which also rolls the
	 * transaction back. The transaction is committed and a change notified only when at least one
	 * row went in, so rows inserted before a failed insert are kept.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String cityId;
		String isLocation;
		int insertResult = -1;
		database.beginTransaction();
		Cursor query = null;
		try {
			int numValues = values.length;
			int insertCount = 0;
			for (int i = 0; i < numValues; i++) {
				ContentValues contentValue = values[i];
				cityId = contentValue.getAsString(AreaColumn.CITY_ID);
				isLocation = contentValue.getAsString(AreaColumn.IS_LOCATION);

				String selection = AreaColumn.CITY_ID + "=? AND " + AreaColumn.IS_LOCATION + "=?";
				String[] selectionArgs = {cityId, isLocation};
				// The previous iteration's cursor is closed before the variable is reused; the
				// last one is closed in finally.
				if (query != null) {
					query.close();
				}
				query = database.query(ProConfig.AreaColumn.TABLE_NAME, null, selection, selectionArgs, null, null, null);
				// 先查询数据库当中是否存在
				if (null != query) {
					int count = query.getCount();
					if (count > 0) {
						// 存在插入过程直接忽略
						continue;
					}
				}
				long rowId = database.insert(ProConfig.AreaColumn.TABLE_NAME, null, contentValue);
				if (rowId == -1) {
					// 插入失败时停止后续插入
					break;
				}
				insertCount++;

			}
			insertResult = insertCount;
			if (insertCount > 0) {
				// 只要成功进行插入一次即可判定该方法执行成功
				database.setTransactionSuccessful();
				Context context = getContext();
				if (context != null) {
					// 告知区域管理信息发生了变化
					context.getContentResolver().notifyChange(uri, null);
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
		} finally {
			if (query != null) {
				query.close();
			}
			database.endTransaction();
		}

		return insertResult;
	}

	/**
	 * Code 1 deletes with the caller's selection alone; code 2 targets one city id, or the
	 * location row for -88, and ANDs any caller selection in parentheses. Any other URI returns -1
	 * before anything is written, and the transaction then ends without success. When rows are
	 * removed, the remaining cities are renumbered from 0 in the same transaction; an exception
	 * anywhere rolls everything back and yields 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database.beginTransaction();
		int deleteCount = 0;
		try {
			int match = uriMatcher.match(uri);
			switch (match) {
				case 1:
					// uri为删除所有
					deleteCount = database.delete(ProConfig.AreaColumn.TABLE_NAME, selection, selectionArgs);
					break;
				case 2:
					String cityId = uri.getPathSegments().get(1);
					String deleteSelection;
					String[] deleteArgs;
					if ("-88".equals(cityId)) {
						// Only the location row is matched: caller arguments pass through
						// unchanged because no city id placeholder is added.
						deleteSelection = AreaColumn.IS_LOCATION + "=1 " + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
						deleteArgs = selectionArgs;
					} else {
						deleteSelection = AreaColumn.CITY_ID + "=? AND " + AreaColumn.IS_LOCATION + "=0 " + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
						// The city id fills the first ? ahead of any caller arguments.
						deleteArgs = prependArg(cityId, selectionArgs);
					}

					deleteCount = database.delete(ProConfig.AreaColumn.TABLE_NAME, deleteSelection, deleteArgs);
					break;
				default:
					MJLogger.w(TAG, "Unknown URI" + uri);
					return -1;
			}

			if (deleteCount > 0) {
				// 删除后重新排列城市索引号
				renumberCitiesFromZero(database);
				database.setTransactionSuccessful();
				Context context = getContext();
				if (context != null) {
					uri = ContentUris.withAppendedId(uri, DELETE_KEY);// 删除的标识
					context.getContentResolver().notifyChange(uri, null);
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			deleteCount = 0;
		} finally {
			database.endTransaction();
		}
		return deleteCount;
	}

	/**
	 * Only code 2 is a single item; every other URI, including unmatched ones, reports the
	 * directory type.
	 */
	@Nullable
	@Override
	public String getType(Uri uri) {
		return uriMatcher.match(uri) == 2 ? ProConfig.CONTENT_ITEM_TYPE : ProConfig.CONTENT_TYPE;
	}

	/**
	 * The incoming uri is discarded and rebuilt from the values' is_location and city_id through
	 * ProConfig.AreaColumn.getUri, so the returned and notified URI names the inserted row, e.g.
	 * area/101/<pid> or area/-88/<pid>.
	 */
	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		boolean isLocation = values.getAsBoolean(AreaColumn.IS_LOCATION);
		AreaInfo simpleInfo = new AreaInfo();
		if (isLocation) {
			simpleInfo.isLocation = true;
			uri = ProConfig.AreaColumn.getUri(getContext(), simpleInfo);
		} else {
			int cityIdV = values.getAsInteger(AreaColumn.CITY_ID);
			simpleInfo.isLocation = false;
			simpleInfo.cityId = cityIdV;
			uri = ProConfig.AreaColumn.getUri(getContext(), simpleInfo);
		}
		int match = uriMatcher.match(uri);
		if (match != 2) {
			MJLogger.w(TAG, "Cannot insert into URI: " + uri);
			return null;
		}
		database.beginTransaction();
		ContentValues tempValuse = null;
		try {
			tempValuse = new ContentValues(values);
			// Unless is_footstep is set, a normal city is forced to index 1, and a location insert
			// first renumbers the existing non-location rows to start at 1; with is_footstep set,
			// the supplied values go in unchanged.
			if (!tempValuse.getAsBoolean(ProConfig.AreaColumn.IS_FOOTSTEP)) {// 普通情况下的插入，定位的特殊处理情况
				if (!isLocation) {
					tempValuse.remove(ProConfig.AreaColumn.INDEX);
					tempValuse.put(ProConfig.AreaColumn.INDEX, 1);
				} else {
					renumberCitiesFromOne(database);
				}
			}
			// city_name is passed as the null-column hack, so SQLite can insert a row even if the
			// values are empty.
			long rowID = database.insert(ProConfig.AreaColumn.TABLE_NAME, AreaColumn.CITY_NAME, tempValuse);
			// A negative row id means failure: the transaction ends uncommitted, so any
			// renumbering done above is rolled back, and null is returned.
			if (rowID >= 0) {
				database.setTransactionSuccessful();
				Context context = getContext();
				if (context != null) {
					context.getContentResolver().notifyChange(uri, null);
				}
				return uri;
			}
			MJLogger.w(TAG, "Failed to insert row into URI " + uri);
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			return null;
		} finally {
			database.endTransaction();
		}

		return null;

	}

	/**
	 * Rebuilds the authority and opens the shared writable database; every other method depends on
	 * both having been set here.
	 */
	@Override
	public boolean onCreate() {
		AUTHORITY = getContext().getPackageName() + ProConfig.AUTHORITYSUFIX;
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "areas", 1);
		uriMatcher.addURI(AUTHORITY, "areas/*", 1);
		uriMatcher.addURI(AUTHORITY, "area/*/*", 2);
		database = new AreaDatabaseOpenHelper(getContext()).getWritableDatabase();
		return true;
	}

	/**
	 * Code 2 restricts the query to one city or, for -88, the location row; unmatched URIs fall
	 * through to an unfiltered query of the whole table. Results sort by city index ascending
	 * unless a sort order is given, and the cursor watches the request URI for changes.
	 */
	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
					 String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c = null;
		switch (uriMatcher.match(uri)) {
			case 1:
				qb.setTables(ProConfig.AreaColumn.TABLE_NAME);
				break;
			case 2:
				qb.setTables(ProConfig.AreaColumn.TABLE_NAME);
				String cityId = uri.getPathSegments().get(1);
				if ("-88".equals(cityId)) {
					qb.appendWhere(AreaColumn.IS_LOCATION + "=1 ");
				} else {
					qb.appendWhere(AreaColumn.CITY_ID + "=? AND " + AreaColumn.IS_LOCATION + "=0 ");
					selectionArgs = prependArg(cityId, selectionArgs);
				}
				break;
			default:
				qb.setTables(ProConfig.AreaColumn.TABLE_NAME);
				break;
		}
		// If no sort order is specified use the default
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = ProConfig.AreaColumn.INDEX;
		} else {
			orderBy = sortOrder;
		}
		c = qb.query(database, projection, selection, selectionArgs, null, null, orderBy);


		if (c == null) {
			MJLogger.d(TAG, "HistoryLocation.query: failed");
		} else if (getContext() != null) {
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	/**
	 * Only single-item URIs are accepted; others return -1. The row is chosen as in delete, no
	 * transaction is opened, nothing is renumbered, and a change is notified only if a row was
	 * updated.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// 只支持指定单个信息的更新
		int count;
		int match = uriMatcher.match(uri);
		if (match != 2) {
			MJLogger.w(TAG, "Cannot update Uri: " + uri);
			return -1;
		}
		String cityId = uri.getPathSegments().get(1);
		String deleteSelection;
		String[] updateArgs;
		if ("-88".equals(cityId)) {
			deleteSelection = AreaColumn.IS_LOCATION + "=1 " + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			updateArgs = selectionArgs;
		} else {
			deleteSelection = AreaColumn.CITY_ID + "=? AND " + AreaColumn.IS_LOCATION + "=0 " + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			updateArgs = prependArg(cityId, selectionArgs);
		}
		count = database.update(ProConfig.AreaColumn.TABLE_NAME, values, deleteSelection, updateArgs);
		if (count > 0) {
			Context context = getContext();
			if (context != null) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}
}
