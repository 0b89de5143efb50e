/*
 * Creates the SQLite database behind the log filter provider with two tables, an HTTP URL list and
 * an event tag list. Each row holds a config version in a dot_id column plus the URL or tag text.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FilterDataBaseHelper extends SQLiteOpenHelper {
    FilterDataBaseHelper(Context context) {
        super(context, "moji_log_filter", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        // IF NOT EXISTS lets this run against a file that already has the tables without failing.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("http_url_white_list");
        sb.append("(");
        sb.append(COLUMNS_WHITE_LIST_URL.VERSION).append(" INTEGER");
        sb.append(", ");
        sb.append(COLUMNS_WHITE_LIST_URL.URL).append(" TEXT");
        sb.append(")");

        db.execSQL(sb.toString());

        sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("event_tag_list");
        sb.append("(");
        sb.append(COLUMNS_EVENT_TAGS.VERSION).append(" INTEGER");
        sb.append(", ");
        sb.append(COLUMNS_EVENT_TAGS.EVENT_TAG).append(" TEXT");
        sb.append(")");

        db.execSQL(sb.toString());
    }

    /**
     * The schema is at version 1 and this does nothing, so raising the version alone leaves the
     * tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * VERSION maps to column dot_id in both tables; onCreate declares no _ID column, although
     * BaseColumns is inherited.
     */
    public interface COLUMNS_WHITE_LIST_URL extends BaseColumns {
        String VERSION = "dot_id";
        String URL = "url";
    }

    public interface COLUMNS_EVENT_TAGS extends BaseColumns {
        String VERSION = "dot_id";
        String EVENT_TAG = "tag";
    }
}
