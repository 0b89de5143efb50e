/*
 * Checks whether an event's tag is listed in the log filter provider's tag table, comparing the
 * tag's constant name in lower case.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.statistics.EventEntity;

class TagFilter implements ILogFilter {
    private final Context context;

    TagFilter(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when at least one row's tag equals the lower-cased name; e.g. a name
     * ABC_DEF is looked up as abc_def. A null event, null tag, empty name or null cursor gives
     * false.
     */
    public boolean allowByTag(EventEntity eventEntity) {
        if (eventEntity != null) {
            if (eventEntity.mEventTag == null) {
                return false;
            }
            if (TextUtils.isEmpty(eventEntity.mEventTag.name())) {
                return false;
            }
            Uri allValues = Uri.parse("content://" + context.getPackageName() + LogFilterProvider.AUTHORITIESSUFFIX + "/" + LogFilterProvider.LOG_TAG);
            String selection = FilterDataBaseHelper.COLUMNS_EVENT_TAGS.EVENT_TAG + " = ?";
            Cursor cursor = context.getContentResolver().query(allValues, null, selection, new String[]{eventEntity.mEventTag.name()
                    .toLowerCase()}, null);
            // The cursor is closed on both the match path and the no-match path.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        }
        return false;
    }
}
