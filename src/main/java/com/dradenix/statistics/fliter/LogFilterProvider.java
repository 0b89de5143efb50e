/*
 * Content provider over the log filter database. It exposes the URL table at path http_url and the
 * tag table at path log_tag, under an authority of package name plus AUTHORITIESSUFFIX. Query,
 * insert and delete dispatch on the matched path to the matching table, while update does nothing
 * and returns 0. getDatabase opens the database lazily, and shutdown closes it if it was opened.
 * Only table-level paths are registered, so no URI addresses a single row.
 */
package com.dradenix.statistics.fliter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogFilterProvider extends ContentProvider {
    public static final String AUTHORITIESSUFFIX = ".mjlog.filter";

    public static final String HTTP_URL = "http_url";
    public static final String LOG_TAG = "log_tag";

    private volatile SQLiteDatabase database;

    private static final int HTTP_URL_WHITE_LIST = 100;
    private static final int TAG_LIST = 101;

    /**
     * Static, so all instances share one matcher, and each onCreate adds its authority's patterns
     * to it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private String authority;

    /**
     * Double-checked locking on a volatile field, locking on the class rather than the instance,
     * so only one helper opens the database.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (LogFilterProvider.class) {
                if (database == null) {
                    database = new FilterDataBaseHelper(getContext()).getWritableDatabase();
                }
            }
        }
        return database;
    }

    /**
     * The selection goes to the matched table unchanged. Unknown URIs, or an exception (printed,
     * not rethrown), give 0. Unlike insert, this sends no change notification.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        try {
            int code = uriMatcher.match(uri);
            if (code == HTTP_URL_WHITE_LIST) {
                return getDatabase().delete("http_url_white_list", selection, selectionArgs);
            } else if (code == TAG_LIST) {
                return getDatabase().delete("event_tag_list", selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == HTTP_URL_WHITE_LIST) {
            return "vnd.android.cursor.dir/http_urls";
        } else if (code == TAG_LIST) {
            return "vnd.android.cursor.dir/log_tags";
        }
        // Unmatched URIs give null rather than throwing.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri resultUri = null;
        int code = uriMatcher.match(uri);

        if (code == HTTP_URL_WHITE_LIST) {
            // Passing dot_id as the null-column hack lets an empty values set still insert a row,
            // with dot_id NULL.
            long id = getDatabase().insert("http_url_white_list", FilterDataBaseHelper.COLUMNS_WHITE_LIST_URL.VERSION, values);
            if (id == -1) {
                return null;
            }
            // The result is the table path plus the new row id. No per-row pattern is registered,
            // so querying this URI matches nothing and returns null.
            resultUri = ContentUris.withAppendedId(Uri.parse("content://" + this.authority + "/" + HTTP_URL), id);
            getContext().getContentResolver().notifyChange(resultUri, null);
        } else if (code == TAG_LIST) {
            long id = getDatabase().insert("event_tag_list", FilterDataBaseHelper.COLUMNS_EVENT_TAGS.VERSION, values);
            if (id == -1) {
                return null;
            }
            resultUri = ContentUris.withAppendedId(Uri.parse("content://" + this.authority + "/" + LOG_TAG), id);
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
        return resultUri;
    }

    @Override
    public boolean onCreate() {
        authority = getContext().getPackageName() + AUTHORITIESSUFFIX;

        uriMatcher.addURI(authority, HTTP_URL, HTTP_URL_WHITE_LIST);
        uriMatcher.addURI(authority, LOG_TAG, TAG_LIST);

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        int code = uriMatcher.match(uri);
        if (code == HTTP_URL_WHITE_LIST) {
            // Sort order is ignored, and no notification URI is set on the cursor, so it is not
            // told of later inserts.
            cursor = getDatabase().query("http_url_white_list", projection, selection, selectionArgs, null, null, null);
        } else if (code == TAG_LIST) {
            cursor = getDatabase().query("event_tag_list", projection, selection, selectionArgs, null, null, null);
        }

        // Null for unmatched URIs; both filters check for a null cursor.
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    public void shutdown() {
        super.shutdown();
        if (database != null) {
            database.close();
        }
    }
}
