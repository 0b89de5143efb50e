/*
 * Receives the library's tagged log messages; an implementation is installed through
 * APILogger.setLogger.
 */
package com.dradenix.api.log;

public interface IAPILogger {
    public void e(String tag, Throwable e);

    public void e(String tag, String message);

    public void e(String tag, String message, Throwable e);

    public void i(String tag, String message);

    public void w(String tag, String message);
}
