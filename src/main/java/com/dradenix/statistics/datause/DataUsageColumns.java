/*
 * Column names and the content URI for the data-usage provider, shared by DataUsage when reading
 * rows and by DataUsageHelper when inserting, querying and deleting.
 */
package com.dradenix.statistics.datause;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class DataUsageColumns implements BaseColumns {
    public static final String URL = "url";
    public static final String METHOD = "method";
    public static final String NET_TYPE = "netType";
    public static final String REQUEST_LENGTH = "requestLength";
    public static final String RESPONSE_LENGTH = "responseLength";
    public static final String TIME = "timestamp";
    public static final String VERSION = "version";
    public static final String HTTP_CODE = "httpCode";

    /**
     * Projection used by both helper queries. It lists _ID from BaseColumns, which DataUsage does
     * not read, plus the eight columns its Cursor constructor requires.
     */
    public static final String[] DATA_USAGE_QUERY_COLUMNS = new String[]{
            DataUsageColumns._ID,
            DataUsageColumns.URL,
            DataUsageColumns.METHOD,
            DataUsageColumns.NET_TYPE,
            DataUsageColumns.REQUEST_LENGTH,
            DataUsageColumns.RESPONSE_LENGTH,
            DataUsageColumns.TIME,
            DataUsageColumns.VERSION,
            DataUsageColumns.HTTP_CODE
    };

    public static Uri getURI(Context appContext) {
        if (appContext == null) {
            return null;
        }
        return Uri.parse("content://" + appContext.getPackageName() + ".statistics.datause/datause");
    }
}
