/*
 * Checks an event's server parameter against the URL table of the log filter provider, querying it
 * through the content resolver.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.statistics.EventEntity;

class HttpUpdateFilter implements ILogFilter {
    private final Context context;

    HttpUpdateFilter(Context context) {
        this.context = context;
    }

    /**
     * Returns false when at least one row's url equals the event's server parameter exactly, and
     * true otherwise. True also covers a null event, null params, an empty server parameter and a
     * null cursor.
     */
    public boolean allowByHttpUrl(EventEntity eventEntity) {
        if (eventEntity != null && eventEntity.mEventParams != null && !TextUtils.isEmpty(eventEntity.mEventParams.getServerParam())) {
            // Built from the package name and the provider's suffix, matching the authority
            // LogFilterProvider registers in its onCreate.
            Uri allValues = Uri.parse("content://" + context.getPackageName() + LogFilterProvider.AUTHORITIESSUFFIX + "/" + LogFilterProvider.HTTP_URL);
            String selection = FilterDataBaseHelper.COLUMNS_WHITE_LIST_URL.URL + " = ?";
            Cursor cursor = context.getContentResolver().query(allValues, null, selection, new String[]{eventEntity.mEventParams.getServerParam()
                }, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return false;
            }
            if (null != cursor) {
                cursor.close();
            }
            return true;
        } else {
            return true;
        }
    }
}
