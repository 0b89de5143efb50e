/*
 * Builds a "Class.method(L:n)" label for the code that called a logging method, found at a fixed
 * depth in the current thread's stack trace. Each public level method is gated by one of the
 * private static flags, which all start false. With those values, debug, trace, stack and info
 * return before doing any stack lookup. The log overloads are gated by the isSaveFile argument
 * instead of a flag.
 */
package com.valbelix.util;

import java.util.Locale;

public class QLog {
    /**
     * Read only by info.
     */
    private static boolean debugEnabled = false;
    /**
     * Read only by debug.
     */
    private static boolean traceEnabled = false;
    /**
     * Read only by trace.
     */
    private static boolean stackEnabled = false;
    private static boolean warnEnabled = false;
    /**
     * Read only by stack.
     */
    private static boolean infoEnabled = false;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static String formatElement(StackTraceElement element) {
        String className = element.getClassName();
        String simpleClassName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        return String.format(Locale.getDefault(), "%s.%s(L:%d)"
                , simpleClassName, methodName, element.getLineNumber());
    }

    public static void debug(String content) {
        if (!traceEnabled)
            return;
        String callerElement = formatElement(getCallerElement());
        String tag = callerElement;
        String opt = "qlog " + content;
    }

    public static void trace(String content) {
        if (!stackEnabled)
            return;
        String callerElement = formatElement(getCallerElement());
        String tag = callerElement;
        String opt = "qlog " + content;
    }


    public static void stack(String content) {
        if (!infoEnabled)
            return;

        String callerElement = formatElement(getCallerElement());
        String tag = callerElement;

    }

    public static void log(String tag, String content) {
        log(tag,content,false);
    }

    /**
     * Returns before any stack lookup unless isSaveFile is true, and the two-argument overload
     * always passes false.
     */
    public static void log(String tag, String content, boolean isSaveFile) {
        if (!isSaveFile)
            return;

        String callerElement = formatElement(getCallerElement());
        String opt = callerElement + "——" + tag;

    }

    public static void logObject(String tag, Object content, String opt){
    }

    public static void info(String content) {
        if (!debugEnabled)
            return;

        String callerElement = formatElement(getCallerElement());
        String tag = callerElement;
        String opt = "qlog " + content;
    }

    public static void logWarn(String optTag, String content) {
    }


    public static void logError(String optTag, String content) {
    }

    public static void logInfo(String optTag, String content){
    }

    /**
     * The index is a fixed depth, so it names the intended caller only when this method is reached
     * directly from one public logging method; adding another wrapper layer shifts which frame is
     * returned.
     */
    private static StackTraceElement getCallerElement() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // fixed frame depth above the logging call
        return stackTrace[4];
    }

}
