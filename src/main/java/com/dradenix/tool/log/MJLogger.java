/*
 * Static logging front end. init turns the process name into a folder name, creates the Gson
 * pretty printer in develop mode, opens Xlog with a cache folder and a final log folder, and in
 * the main process schedules the old-log sweep. Every level method writes through Log. Outside
 * develop mode each also forwards the message to the registered LogCallback, which also receives
 * caught exceptions.
 */
package com.dradenix.tool.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.thread.MJPools;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MJLogger {
  private static boolean xlogDebug;
  /**
   * Set only after Xlog.open and Log.setLogImp both return without throwing; any failure leaves it
   * false.
   */
  private static AtomicBoolean xlogLoaded = new AtomicBoolean(false);

  private static String cachePath = null;  // 文件最初写到的文件夹
  private static String logPath = null;    // log 最终存放的文件夹的路径

  private static String extraInfo = null;  // 初始化时传入，由 logSysInfo 输出

  private static LogCallback callback = null;

  /**
   * Read by is01Version and replaced by the value passed to init.
   */
  private static int version = 2;

  private static Gson gson;  // 格式化输出json串使用
  private static JsonParser jsonParser;

  private static boolean developMode;

  /**
   * 只保留字母
   */
  private static String filterLetters(String str) {
    // Keeps ASCII letters only, so digits, dots, colons and non-Latin text are dropped; for
    // example ":push2" becomes "push".
    String regEx = "[a-zA-Z]";
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(str);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      sb.append(m.group());
    }
    return sb.toString();
  }

  private static void initXlog(Context context, boolean developMode, String processName, boolean isMainProcess, DeleteTimeOutLogFile.ILargeLogFileUpdater largeLogFileUpdater) {
    // gson and jsonParser stay null unless init runs in develop mode, and json then writes the raw
    // string.
    if (developMode) {
      gson = new GsonBuilder().setPrettyPrinting().create();
      jsonParser = new JsonParser();
    }

    xlogDebug = developMode;

    cachePath = context.getFilesDir().getAbsolutePath() + "/xlog/" + processName;
    // Both paths end with the letters-only process name, which gives each process its own folders;
    // the main process gets the bare base paths.
    logPath = FilePathUtil.getLogPath() + processName;

    // Must follow the two path assignments, because loadXlogLib returns without opening Xlog while
    // either path is empty.
    loadXlogLib();
    if (isMainProcess) {
      MJPools.executeWithMJThreadPool(new DeleteTimeOutLogFile(MJLogger.logPath, largeLogFileUpdater));
    }
    // Runs before init assigns MJLogger.developMode, so this line sees the earlier value (false on
    // the first init) and may reach the callback.
    i("XlogInit", "isDevelop:" + developMode + ", processName:" + processName + ", cachePath:" + cachePath + ", logPath:" + logPath);
  }


  /**
   * 关闭日志
   */
  public static void closeLog() {
    Log.appenderClose();
  }


  public static void d(String tag, String msg) {
    if (developMode) {
      Log.d(tag, msg);
    } else {
      Log.d(tag, msg);
      if (callback != null) {
        callback.d(tag, msg);
      }
    }
  }

  public static void flushLog() {
    Log.appenderFlush(false);
  }

  public static LogCallback getCallback() {
    return callback;
  }


  public static void i(String tag, String msg) {
    if (developMode) {
      Log.i(tag, msg);
    } else {
      Log.i(tag, msg);
      if (callback != null) {
        callback.i(tag, msg);
      }
    }
  }


  public static void init(Context context, boolean developMode, String processName, String extraInfo, int version, DeleteTimeOutLogFile.ILargeLogFileUpdater largeLogFileUpdater) {
    String packageName = context.getPackageName();
    // Example: package "com.dradenix" and process "com.dradenix:push" give ":push", then "push"; the main
    // process yields "" and so uses the bare paths.
    String encodeName = filterLetters(processName.replace(packageName, ""));
    // Stored before initXlog because loadXlogLib passes it to Log.logSysInfo once Xlog has opened.
    MJLogger.extraInfo = extraInfo;
    initXlog(context, developMode, encodeName, packageName.equals(processName), largeLogFileUpdater);
    MJLogger.developMode = developMode;
    MJLogger.version = version;

  }


  public static boolean is01Version() {
    // Only the last two decimal digits count: 101 and 201 give true, and the default 2 gives
    // false.
    return version % 100 == 1;
  }


  public static boolean isDevelopMode() {
    return developMode;
  }

  public static boolean isXlogLoaded() {
    return xlogLoaded.get();
  }


  public static void json(String str, String str2) {
    if (developMode) {
      if (gson != null && jsonParser != null) {
        try {
          JsonElement je = jsonParser.parse(str2);
          str2 = gson.toJson(je);
        } catch (JsonParseException e) {
          // Not valid JSON: write the raw string.
        }
      }
      // Outside develop mode Log gets the text at debug level, while the callback receives it
      // through callback.i.
      Log.d(str, str2);
    } else {
      Log.d(str, str2);
      if (callback != null) {
        callback.i(str, str2);
      }
    }
  }



  /**
   * Xlog 初始化函数
   */
  public static void loadXlogLib() {

    if (TextUtils.isEmpty(logPath) || TextUtils.isEmpty(cachePath)) {
      return;
    }

    String pubKey = "f1d84758b836ad4107d1e462f9c7a4e23aae3c1c3aae70fd0dc0a13a32d1355761fafa3b556e4cb8f085b9aa42f90b36ad2fade2c6462a8b1cf1dbd96c95a793";


    try {
      if (xlogDebug) {
        // The debug branch passes 0 as the second argument and turns console echo on; the other
        // branch passes 2 and turns it off. Both use the same paths, the "MJLog" prefix and the
        // key.
        Xlog.open(true, 0, 0, cachePath, logPath, "MJLog", pubKey);
        Xlog.setConsoleLogOpen(true);
      } else {
        Xlog.open(true, 2, 0, cachePath, logPath, "MJLog", pubKey);
        Xlog.setConsoleLogOpen(false);
      }
      Log.setLogImp(new Xlog(), xlogDebug);
      xlogLoaded.set(true);
      Log.logSysInfo(extraInfo);
    } catch (Throwable e) {}

  }

  public static void postCatchedException(Throwable throwable) {
    // Does nothing until a callback has been registered with setCallback.
    if (callback != null) {
      callback.postCatchedException(throwable);
    }


  }


  public static void setCallback(LogCallback callback) {
    MJLogger.callback = callback;
  }

  public static void v(String tag, String msg) {
    if (developMode) {
      Log.v(tag, msg);
    } else {
      Log.v(tag, msg);
      if (callback != null) {
        callback.v(tag, msg);
      }
    }
  }



  public static void w(String tag, String msg) {
    if (developMode) {
      Log.w(tag, msg);
    } else {
      Log.w(tag, msg);

      if (callback != null) {
        callback.w(tag, msg);
      }
    }
  }

  public static void xml(String str, String str2) {
    if (developMode) {
      Log.d(str, str2);
    } else {
      // The text is written unchanged at debug level; as in json, the callback gets it through
      // callback.i.
      Log.d(str, str2);
      if (callback != null) {
        callback.i(str, str2);
      }
    }
  }


  public static void e(String tag, String msg, Throwable throwable) {
    if (developMode) {
      Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});
    } else {
      Log.printErrStackTrace(tag, throwable, msg, new Object[]{null});

      if (callback != null) {
        callback.e(tag, msg, throwable);
      }
    }
  }



  public static void e(String tag, Throwable throwable) {
    if (developMode) {
      Log.printErrStackTrace(tag, throwable, "", new Object[]{null});
    } else {
      Log.printErrStackTrace(tag, throwable, "", new Object[]{null});

      if (callback != null) {
        // Instead of a message, the callback receives the stack trace text built by
        // android.util.Log.getStackTraceString.
        callback.e(tag, android.util.Log.getStackTraceString(throwable));
      }
    }
  }

  public static void e(String tag, String msg) {
    if (developMode) {
      Log.e(tag, msg);
    } else {
      Log.e(tag, msg);

      if (callback != null) {
        callback.e(tag, msg);
      }
    }
  }


}
