package com.dradenix.tool.log;

/**
 * Receives MJLogger's output outside develop mode (crash report, remote log).
 */
public interface LogCallback {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void postCatchedException(Throwable throwable);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
