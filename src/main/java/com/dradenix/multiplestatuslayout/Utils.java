package com.dradenix.multiplestatuslayout;

import android.content.Context;

/**
 * Shared state of the status layouts: the application context, kept from the first layout.
 */
class Utils {
    private static Context sContext;

    static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
