/*
 * Reports whether a log config version (DOT_ID) has been stored, treating the default -1 as
 * absent.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;

public class FilterConfigHelper {
    FilterConfigHelper() {
    }

    boolean hasDotId(Context context) {
        return -1 != new LogConfigPreferences(context).getLong(LogConfigPreferences.Key.DOT_ID, -1);
    }
}
