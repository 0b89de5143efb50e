/*
 * A ContentProvider that exposes one SQLite table, WEATHER, keyed by its CityId column, through
 * content URIs whose authority has its package prefix replaced by the host app's package name.
 * onCreate registers three URI patterns into the static matcher and opens one writable database
 * that every query, insert, update and delete then uses. Deletes, successful inserts and updates
 * that change rows call notifyWeatherChange. That method appends the current process id, plus a
 * location tag for the located city, to the notified URI so observers can tell which process and
 * which city wrote.
 */
package com.dradenix.weatherprovider.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

public class WeatherDataProvider extends ContentProvider {
    /**
     * Static and empty until onCreate adds the patterns, so any match before that returns
     * NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int WEATHERS = 2;
    private static final int CURRENTWEATHER = 3;
    private static final int WEATHER = 1;
    public static final String AUTHORITY = "com.dradenix.mjweather.weatherdata.provider";
    /**
     * Added as an extra path segment after the pid; WeatherProvider's observer compares path
     * segment 3 against this value to recognise the located city.
     */
    public static final int LOCATION_TAG = 93322;

    private SQLiteDatabase database;
    private WeatherDBHelper dbHelper;

    /**
     * When the URI contains the location cache key, the key is swapped for the located area's real
     * cityId if one above zero is known, and the location tag is still appended either way.
     * Example: a location URI for city 101 is sent as /weather/101/<pid>/93322, while an ordinary
     * city is sent as /weather/<id>/<pid>.
     */
    private void notifyWeatherChange(Uri uri) {
        boolean isLocationTag = false;
        String uriStr = uri.toString();
        boolean isLocationCity = uriStr.contains(String.valueOf(AreaInfo.getCacheKey(-1, true)));
        if (isLocationCity) {
            AreaInfo areaInfo = MJAreaManager.getLocationArea();
            if (areaInfo != null && areaInfo.cityId > 0) {
                uriStr = uriStr.replace(String.valueOf(AreaInfo.getCacheKey(-1, true)), String.valueOf(areaInfo.cityId));
                uri = Uri.parse(uriStr);
            }
            isLocationTag = true;
        }
        Uri uriNotify = ContentUris.withAppendedId(uri, android.os.Process.myPid());
        if (isLocationTag) {
            uriNotify = ContentUris.withAppendedId(uriNotify, LOCATION_TAG);
        }
        getContext().getContentResolver().notifyChange(uriNotify, null);
    }

    /**
     * WeatherProvider registers its observer on this URI with descendants enabled, so it receives
     * the /weather/<id>/<pid> notifications.
     */
    public static Uri getAllWeatherUri(String packageName) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT +
                "://" + AUTHORITY.replace("com.dradenix.mjweather", packageName) + "/weather");
    }

    /**
     * The cityId becomes path segment 1, which the provider methods read back with
     * getPathSegments().get(1).
     */
    public static Uri getWeatherUri(String packageName, int cityId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT +
                "://" + AUTHORITY.replace("com.dradenix.mjweather", packageName) + "/weather/" + cityId);
    }

    public static Uri getWeathersUri(String packageName) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT +
                "://" + AUTHORITY.replace("com.dradenix.mjweather", packageName) + "/weathers");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unmatched URI falls through with rt 0, and the change notification is still sent
        // below.
        int match = uriMatcher.match(uri);
        int rt = 0;
        switch (match) {
            case WEATHER:
                // sqlEscapeString quotes the segment as an SQL literal, so "101" becomes '101' and
                // quotes inside it cannot end the string.
                String cla = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(selection)) {
                    selection = "CityId=" + cla;
                } else {
                    // The caller's selection is wrapped in parentheses so that an OR inside it
                    // cannot widen the match past this city.
                    selection = "CityId=" + cla + " AND (" + selection + ")";
                }
                rt = database.delete("WEATHER", selection, selectionArgs);
                break;
            case WEATHERS:
                rt = database.delete("WEATHER", selection, selectionArgs);
                break;
        }
        //发出通知
        notifyWeatherChange(uri);
        return rt;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case WEATHER:
            case CURRENTWEATHER:
                return "vnd.android.cursor.item/weathers";
            case WEATHERS:
                return "vnd.android.cursor.dir/weathers";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        if (match == WEATHER) {
            // The null-column hack "CityId" lets an empty ContentValues still insert a row; insert
            // returns -1 on failure, which is turned into an SQLException here.
            long rowId = database.insert("WEATHER", "CityId", values);
            if (rowId >= 0) {
                MJLogger.d("WeatherDataProvider", "Added weather rowId = " + rowId);
                // The returned URI is the request URI plus the row id, but the notification uses
                // the request URI without it.
                Uri noteUri = ContentUris.withAppendedId(uri, rowId);
                notifyWeatherChange(uri);
                return noteUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        throw new IllegalArgumentException("Cannot insert into URI: " + uri);
    }


    @Override
    public boolean onCreate() {
        Context context = getContext();
        String authorityNew = AUTHORITY.replace("com.dradenix.mjweather", context.getPackageName());
        // "*" matches exactly one segment of any text, so the city id is always segment 1.
        uriMatcher.addURI(authorityNew, "weather/*", WEATHER);
        uriMatcher.addURI(authorityNew, "weathers", WEATHERS);
        uriMatcher.addURI(authorityNew, "currentweather", CURRENTWEATHER);
        dbHelper = new WeatherDBHelper(context);
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("WEATHER");
        String city;
        switch (uriMatcher.match(uri)) {
            case WEATHER:
                // SQLiteQueryBuilder ANDs this appended condition with the caller's selection.
                builder.appendWhere("CityId=");
                builder.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            case CURRENTWEATHER:
                builder.appendWhere("CityId=");
                // The city comes from the current area's cache key, not from the URI; with no
                // current area the method returns a null cursor instead of querying.
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo == null) {
                    return null;
                }
                city = String.valueOf(areaInfo.getCacheKey());
                builder.appendWhereEscapeString(city);
                break;
            case WEATHERS:
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        Cursor c = builder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        if (c == null) {
            MJLogger.d("WeatherDataProvider", "query cursor is null");
        }
        return c;
    }

    @Override
    public void shutdown() {
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            helper.close();
        }
        super.shutdown();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case WEATHER:
                // The caller's selection and selectionArgs are replaced, so only the CityId filter
                // decides which rows change.
                String rowId = uri.getPathSegments().get(1);
                selection = "CityId=" + DatabaseUtils.sqlEscapeString(rowId);
                count = database.update("WEATHER", values, selection, null);
                MJLogger.d("WeatherDataProvider", "notifyChange() rowId: " + rowId + " uri " + uri);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }
        //发出通知
        if (count != 0) {
            // Unlike delete, a change notification is sent only when at least one row was updated.
            notifyWeatherChange(uri);
        }
        return count;
    }

}
