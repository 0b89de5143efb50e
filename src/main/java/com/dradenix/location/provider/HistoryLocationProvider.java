/*
 * Serves the location history table through a ContentProvider whose authority is the app's package
 * name plus ".location.history". A UriMatcher splits requests into the whole "location" collection
 * (code 1) and a single row "location/<id>" (code 2). Each request works on the SQLite table
 * "locations" opened in onCreate. Writes notify observers of the affected URI, and query registers
 * its cursor for those notifications. The database is recreated, losing its rows, whenever its
 * stored version differs from 3.
 */
package com.dradenix.location.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

public class HistoryLocationProvider extends ContentProvider {
    /**
     * Appended to the package name both here and in LocationColumns.getURI, so the two build the
     * same authority.
     */
    public static final String AUTHORITYSUFIX = ".location.history";
    /**
     * Replaced in onCreate with the package-specific authority before any URI is matched.
     */
    public String AUTHORITY = "com.dradenix.location.history";
    private SQLiteDatabase database;
    /**
     * Created in onCreate, so no other method may run before it.
     */
    private UriMatcher uriMatcher;

    /**
     * Code 1 deletes with the caller's where clause. Code 2 restricts to the id path segment,
     * combined with the caller's where by AND when one is given. An unmatched URI deletes nothing
     * but still sends a change notification.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count = 0;
        switch (uriMatcher.match(url)) {
            case 1:
                count = database.delete("locations",
                        where, whereArgs);
                break;
            case 2:
                // Path segments are ["location", "<id>"], so index 1 is the row id; the "#"
                // pattern guarantees it is numeric.
                String segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = LocationColumns._ID + "=" + segment;
                } else {
                    where = LocationColumns._ID + "=" + segment + " AND (" + where + ")";
                }
                count = database.delete("locations", where, whereArgs);
                break;
        }
        // Observers of the URI are told about the change even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    @Nullable
    public String getType(Uri url) {
        switch (uriMatcher.match(url)) {
            case 1:
                return "vnd.android.cursor.dir/locations";
            case 2:
                return "vnd.android.cursor.item/location";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * The target URI is rebuilt from the _ID in the values and the passed url is not used. A
     * missing or non-numeric _ID raises an exception, and a failed insert, such as a duplicate
     * primary key, throws SQLException.
     */
    @Override
    @Nullable
    public Uri insert(Uri url, ContentValues initialValues) {
        // Long.parseLong accepts both Integer and String _ID values because toString is taken
        // first.
        Uri _id = ContentUris.withAppendedId(LocationColumns.getURI(getContext()), Long.parseLong(initialValues.get(LocationColumns._ID).toString()));
        if (uriMatcher.match(_id) != 2) {
            throw new IllegalArgumentException("Cannot insert into URL: " + _id);
        }
        ContentValues values = new ContentValues(initialValues);
        // MJ_CITY_NAME is the null-column hack, letting SQLite insert a row even when values would
        // otherwise be empty.
        long rowID = database.insert("locations",
                LocationColumns.MJ_CITY_NAME, values);
        if (rowID < 0) {
            throw new SQLException("Failed to insert row into " + _id);
        }
        // _ID is an INTEGER PRIMARY KEY, so rowID equals the supplied _ID and the returned URI
        // ends in that id.
        _id = ContentUris.withAppendedId(LocationColumns.getURI(getContext()), rowID);
        getContext().getContentResolver().notifyChange(_id, null);
        return _id;
    }

    /**
     * Registers both URI patterns under the package-specific authority and opens the database;
     * returning true marks the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        AUTHORITY = getContext().getPackageName() + AUTHORITYSUFIX;
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "location",
                1);
        uriMatcher.addURI(AUTHORITY, "location/#",
                2);
        DatabaseHelper helper = new DatabaseHelper(getContext());
        // Opening eagerly runs table creation or the drop-and-recreate at this point, not on the
        // first request.
        database = helper.getWritableDatabase();
        return true;
    }

    /**
     * Code 2 adds an _ID filter ahead of the caller's selection; an unknown URI throws
     * IllegalArgumentException.
     */
    @Override
    @Nullable
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(url)) {
            case 1:
                qb.setTables("locations");
                break;
            case 2:
                qb.setTables("locations");
                // appendWhere concatenates, producing "_id=<segment>"; the segment is numeric
                // because of the "#" pattern.
                qb.appendWhere(LocationColumns._ID + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        Cursor cur = qb.query(database, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (cur == null) {
            MJLogger.d("HistoryLocationProvider", "HistoryLocation.query: failed");
        } else {
            // Lets the cursor be notified when delete, insert or update reports a change on this
            // URI.
            cur.setNotificationUri(getContext().getContentResolver(), url);
        }
        return cur;
    }

    /**
     * Only single-row URIs are accepted. The row is chosen by the id in the path, and the where
     * and whereArgs passed in are not used.
     */
    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        if (uriMatcher.match(url) != 2) {
            throw new UnsupportedOperationException("Cannot update Uri: " + url);
        }
        long rowId = Long.parseLong(url.getPathSegments().get(1));
        // Long.parseLong throws on a non-numeric id, though the "#" match already excludes that.
        int updateCount = database.update("locations", values,
                LocationColumns._ID + "=" + rowId, null);
        getContext().getContentResolver().notifyChange(url, null);
        return updateCount;
    }

    /**
     * Opens "locations.db" at schema version 3 and rebuilds the table from scratch on any version
     * change in either direction.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "locations.db", null, 3);
        }

        private void recreateTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + "locations");
            onCreate(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The _ID column is declared INTEGER PRIMARY KEY, so it is the SQLite rowid and insert
            // returns it as the row id.
            db.execSQL("CREATE TABLE " + "locations" +
                    " (" + LocationColumns._ID
                    + " INTEGER PRIMARY KEY,"
                    + LocationColumns.PROVINCE + " TEXT, "
                    + LocationColumns.CITY + " TEXT, "
                    + LocationColumns.DISTRICT + " TEXT, "
                    + LocationColumns.CITY_CODE + " TEXT, "
                    + LocationColumns.AD_CODE + " TEXT, "
                    + LocationColumns.ADDRESS + " TEXT, "
                    + LocationColumns.POI_NAME + " TEXT, "
                    + LocationColumns.COUNTRY + " TEXT, "
                    + LocationColumns.ROAD + " TEXT, "
                    + LocationColumns.STREET + " TEXT, "
                    + LocationColumns.STREET_NUM + " TEXT, "
                    + LocationColumns.OFFSET + " INTEGER, "
                    + LocationColumns.ERROR_CODE + " INTEGER, "
                    + LocationColumns.ERROR_INFO + " TEXT, "
                    + LocationColumns.LOCATION_DETAIL + " TEXT, "
                    + LocationColumns.LOCATION_TYPE + " INTEGER, "
                    + LocationColumns.LATITUDE + " REAL, "
                    + LocationColumns.LONGITUDE + " REAL, "
                    + LocationColumns.SATELLITES + " INTEGER, "
                    + LocationColumns.ALTITUDE + " INTEGER, "
                    + LocationColumns.AOI_NAME + " TEXT, "
                    + LocationColumns.GSM_MCC + " TEXT, "
                    + LocationColumns.GSM_MNC + " TEXT, "
                    + LocationColumns.GSM_LAC + " TEXT, "
                    + LocationColumns.GSM_CID + " TEXT, "
                    + LocationColumns.CDMA_LAT + " REAL, "
                    + LocationColumns.CDMA_LNG + " REAL, "
                    + LocationColumns.MJ_CITY_ID + " INTEGER, "
                    + LocationColumns.MJ_CITY_NAME + " TEXT, "
                    + LocationColumns.ACCURACY + " REAL, "
                    + LocationColumns.GPS_STATUS + " INTEGER" +
                    ");");
        }

        /**
         * Upgrading and downgrading both drop the table, so stored history is lost and callers
         * simply see no row until the next save.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            MJLogger.i("HistoryLocationProvider", "Upgrading locations database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            recreateTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            MJLogger.i("HistoryLocationProvider", "Downgrading locations database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            recreateTable(db);
        }
    }
}
