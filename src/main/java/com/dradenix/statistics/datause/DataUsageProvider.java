/*
 * Keeps a single SQLite table of network request records (URL, method, network type, request and
 * response sizes, HTTP code, version, timestamp) and exposes it through a content provider.
 * onCreate builds the authority from the app's package name and registers two URI patterns, the
 * whole table and one row by numeric id, and every CRUD method dispatches on that match. getDb
 * opens the database lazily on first use. The nested helper drops and recreates the table on any
 * schema version change. Write methods notify the content resolver so observers of the URI learn
 * of changes.
 */
package com.dradenix.statistics.datause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

public class DataUsageProvider extends ContentProvider {
    private volatile SQLiteDatabase database;
    /**
     * The initial value is replaced in onCreate by the package name plus AUTHORITYSUFIX, so the
     * matcher only recognises the package-derived authority.
     */
    public String AUTHORITY = "com.dradenix.mjweather.statistics.datause";
    public static final String AUTHORITYSUFIX = ".statistics.datause";

    public static final String DATABASE_NAME = "datause.db";
    /**
     * Built in onCreate; every CRUD method reads it.
     */
    private UriMatcher uriMatcher;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(final Context context) {
            // Schema version 2; changing this number triggers onUpgrade or onDowngrade, and both
            // discard the stored rows.
            super(context, DATABASE_NAME, null, 2);
        }

        /**
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE datause (_id INTEGER PRIMARY KEY,url TEXT, method TEXT, netType TEXT, requestLength NUMERIC, responseLength NUMERIC, httpCode NUMERIC, version TEXT, timestamp NUMERIC);");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MJLogger.i("DataUsageProvider", "Downgrading datause database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            recreateTable(db);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            MJLogger.i("DataUsageProvider", "Upgrading datause database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            recreateTable(db);
        }

        /**
         * Drops and then recreates, so rows stored under the old schema are lost, not migrated.
         */
        private void recreateTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS datause");
            // Create tables again
            onCreate(db);
        }
    }

    /**
     * Inserts every value in one transaction and returns how many insert calls SQLite accepted.
     * The transaction is committed only if at least one insert succeeded; e.g. 3 values with one
     * rejected (insert returns -1) commits 2 rows and returns 2. An exception is logged and
     * swallowed. If it comes before setTransactionSuccessful, endTransaction rolls back, and the
     * returned count still counts the successful insert calls made before it.
     */
    @Override
    public int bulkInsert(@NonNull final Uri uri, @NonNull final ContentValues[] values) {
        final int match = uriMatcher.match(uri);
        if (match == ALL) {
            int count = 0;
            getDb().beginTransaction();
            try {
                for (final ContentValues cv : values) {
                    final long id = getDb().insert("datause", null, cv);
                    if (id >= 0) {
                        count++;
                    }
                }
                if (count > 0) {
                    getDb().setTransactionSuccessful();
                }
            } catch (Exception e) {
                MJLogger.e("DataUsageProvider", e);
            } finally {
                getDb().endTransaction();
            }

            // Notifies even when count is zero.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } else {
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * For the table URI the caller's selection is used as is, so a null selection deletes every
     * row. For a row URI the id from the second path segment is ANDed with any selection; e.g.
     * datause/7 with selection "httpCode=500" gives "_id=7 AND (httpCode=500)". Unmatched URIs
     * delete nothing and return 0, but still notify.
     */
    @Override
    public int delete(@NonNull final Uri uri, final String selection, final String[] selectionArgs) {
        final int count;
        switch (uriMatcher.match(uri)) {
            case ALL:
                count = getDb().delete("datause", selection, selectionArgs);
                break;
            case ITEM_ID:
                final String id = uri.getPathSegments().get(1);
                String where;
                if (TextUtils.isEmpty(selection)) {
                    where = "_id=" + id;
                } else {
                    where = "_id=" + id + " AND (" + selection + ")";
                }
                count = getDb().delete("datause", where, selectionArgs);
                break;
            default:
                count = 0;
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Double-checked locking: the volatile read skips the lock after the first open, and the
     * second null check inside the lock stops two threads from each opening a helper.
     */
    public SQLiteDatabase getDb() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = new DatabaseHelper(getContext()).getWritableDatabase();
                }
            }
        }
        return database;
    }

    @Override
    @Nullable
    public String getType(@NonNull final Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL:
                return "vnd.android.cursor.dir/datauses";
            case ITEM_ID:
                return "vnd.android.cursor.item/datause";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Only the table URI is accepted, and a failed insert (row id -1) throws SQLException instead
     * of returning null. The result is DataUsageColumns.getURI with the new row id appended, and
     * that row URI, not the request URI, is the one notified.
     */
    @Override
    @Nullable
    public Uri insert(@NonNull final Uri uri, final ContentValues initialValues) {
        if (uriMatcher.match(uri) == ALL) {
            final long rowID = getDb().insert("datause", null, initialValues);

            if (rowID < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }

            final Uri url = ContentUris.withAppendedId(DataUsageColumns.getURI(getContext()), rowID);

            getContext().getContentResolver().notifyChange(url, null);

            return url;
        } else {
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Match codes that uriMatcher returns for the table pattern and the single-row pattern.
     */
    private static final int ALL = 1;
    private static final int ITEM_ID = 2;

    @Override
    public boolean onCreate() {

        AUTHORITY = getContext().getPackageName() + AUTHORITYSUFIX;

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "datause", ALL);
        // # matches only numeric segments, so a non-numeric id falls to NO_MATCH.
        uriMatcher.addURI(AUTHORITY, "datause/#", ITEM_ID);

        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case ALL:
                qb.setTables("datause");
                break;

            case ITEM_ID:
                qb.setTables("datause");
                // The id is added to the WHERE clause here, and the builder ANDs the caller's
                // selection with it in query.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        final Cursor c = qb.query(getDb(), projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            MJLogger.d("DataUsageProvider", "DataUsageProvider.query: failed");
        } else {
            // Registering the request URI lets the cursor observe the notifyChange calls made by
            // the write methods.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;

    }

    /**
     * Only single-row URIs are allowed; the table URI throws UnsupportedOperationException. The
     * where and whereArgs parameters are ignored, so the update always targets just the row named
     * by the id.
     */
    @Override
    public int update(@NonNull final Uri uri, final ContentValues values, final String where,
                      final String[] whereArgs) {
        final int count;

        if (uriMatcher.match(uri) != ITEM_ID) {
            throw new UnsupportedOperationException("Cannot update Uri: " + uri);
        }
        final String oRowId = uri.getPathSegments().get(1);
        // Parsing to long means only digits reach the SQL string.
        long rowId = Long.parseLong(oRowId);
        count = getDb().update("datause", values, "_id=" + rowId, null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
