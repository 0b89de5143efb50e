/*
 * Level-named wrappers over Log that never touch MJLogger's callback or develop-mode switch. The
 * two-argument forms replace a null message with an empty string. The throwable forms all call
 * Log.printErrStackTrace, so the chosen level is not passed on, and a null message goes through
 * unchanged.
 */
package com.dradenix.tool.log;

public class UserLog {


  public static void d(String tag, String msg) {
    Log.d(tag, msg == null ? "" : msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg == null ? "" : msg);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, msg == null ? "" : msg);
  }

  public static void v(String tag, String msg) {
    Log.v(tag, msg == null ? "" : msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, msg == null ? "" : msg);
  }


  public static void d(String tag, String msg, Throwable throwable) {
    Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
  }

  public static void e(String tag, String msg, Throwable throwable) {
    Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
  }

  public static void i(String tag, String msg, Throwable throwable) {
    Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
  }

  public static void v(String tag, String msg, Throwable throwable) {
    Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
  }

  public static void w(String tag, String msg, Throwable throwable) {
    Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
  }
}
