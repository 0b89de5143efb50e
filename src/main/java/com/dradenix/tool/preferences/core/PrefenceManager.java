package com.dradenix.tool.preferences.core;

import android.content.Context;

/**
 * Holds the context that preferences built without one use; set by the Application.
 */
public class PrefenceManager {
    private static Context sContext;

    private PrefenceManager() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return sContext;
    }
}
