/*
 * Static front for library logging that forwards every call to one replaceable IAPILogger. The
 * default logger discards every message, so nothing appears until setLogger installs another.
 * Passing null is allowed and also silences output, because each forwarding method checks for
 * null.
 */
package com.dradenix.api.log;

public class APILogger {

    private static IAPILogger logger = new IAPILogger() {
        @Override
        public void e(String tag, Throwable e) {

        }

        @Override
        public void e(String tag, String message) {

        }

        @Override
        public void e(String tag, String message, Throwable e) {

        }

        @Override
        public void i(String tag, String message) {

        }

        @Override
        public void w(String tag, String message) {

        }

    };

    /**
     * Takes effect for all later calls in the process, since the logger is one static field.
     */
    public static void setLogger(IAPILogger tempLogger) {
        logger = tempLogger;
    }

    public static void e(String tag, Throwable throwable) {
        if (logger != null) {
            logger.e(tag, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (logger != null) {
            logger.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (logger != null) {
            logger.e(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (logger != null) {
            logger.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (logger != null) {
            logger.w(tag, message);
        }
    }

}
