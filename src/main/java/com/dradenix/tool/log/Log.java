/*
 * The static methods all funnel into log(), which reads the volatile logImp once and writes to it.
 * The same message goes to android.util.Log when no implementation is set or console echo was
 * requested. appenderClose and appenderFlush forward to the implementation and do nothing while
 * none is set.
 */
package com.dradenix.tool.log;

import android.os.Build;

/**
 * Log facade: writes through the {@link LogImp} set by {@link #setLogImp} (the file appender
 * {@link Xlog}), and to android.util.Log while none is set.
 */
public class Log {
    /**
     * The values are offsets from android.util.Log.VERBOSE (2), so LEVEL_ERROR (4) maps to
     * priority 6, which is android.util.Log.ERROR.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * Volatile so that an implementation set on one thread is seen by logging threads; each reader
     * copies it into a local once.
     */
    private static volatile LogImp logImp;
    private static volatile boolean consoleToo;

    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    /**
     * @param consoleLog also write to android.util.Log
     */
    public static void setLogImp(LogImp imp, boolean consoleLog) {
        logImp = imp;
        consoleToo = consoleLog;
    }

    public static void v(String tag, String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        // A null format gives an empty message. With no arguments, the format is used verbatim, so
        // a "%" in it is not parsed; ("load %d", 3) gives "load 3".
        String msg = format == null ? "" : (obj == null || obj.length == 0 ? format : String.format(format, obj));
        // The message and stack trace are joined by two spaces; a null throwable adds an empty
        // trace.
        log(LEVEL_ERROR, tag, msg + "  " + android.util.Log.getStackTraceString(tr));
    }

    public static void logSysInfo(String extraInfo) {
        i("SYSTEM.INFO", "VERSION.RELEASE:[" + Build.VERSION.RELEASE + "] VERSION.SDK_INT:[" + Build.VERSION.SDK_INT
                + "] MANUFACTURER:[" + Build.MANUFACTURER + "] MODEL:[" + Build.MODEL + "] " + (extraInfo == null ? "" : extraInfo));
    }

    public static void appenderClose() {
        // The local copy keeps a concurrent setLogImp(null) from causing a null call between the
        // check and the use.
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void log(int level, String tag, String msg) {
        // A null message is written as "", so implementations never receive null.
        if (msg == null) {
            msg = "";
        }
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        }
        // With no implementation set, console output is the only output, whatever consoleToo says.
        if (imp == null || consoleToo) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg);
        }
    }
}
