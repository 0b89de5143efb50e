package com.dradenix.tool;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand; set once per process by the
 * Application (MJApplication.attachBaseContext).
 */
public class AppDelegate {

    private static Context sAppContext;
    private static boolean sMainProcess;

    private AppDelegate() {
    }

    /**
     * @param context       the application or its base context
     * @param isMainProcess whether this process is the app's main process
     */
    public static void initContext(Context context, boolean isMainProcess) {
        sAppContext = context;
        sMainProcess = isMainProcess;
    }

    /**
     * The Application once it is attached; before that (inside attachBaseContext) the base context
     * it was given.
     */
    public static Context getAppContext() {
        Context app = sAppContext == null ? null : sAppContext.getApplicationContext();
        return app != null ? app : sAppContext;
    }

    public static boolean isMainProcess() {
        return sMainProcess;
    }
}
