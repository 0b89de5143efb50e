package com.dradenix;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

/**
 * Static entry points. Every call builds a fresh MJLinkerInstance, so each load starts from a new
 * instance.
 */
public class MJRelinker {

    /**
     * See {@link ReLinkerInstance#loadLibrary(Context, String)}
     *
     * @param context      Context
     * @param libraryName  库名
     */
    public static void loadLibrary(Context context, String libraryName) {
        // Null version and null listener match ReLinkerInstance.loadLibrary(Context, String).
        loadLibrary(context, libraryName, null, null);
    }

    /**
     * See {@link ReLinkerInstance#loadLibrary(Context, String, String)}
     *
     * @param context        Context
     * @param libraryName    库名
     * @param libraryVersion 版本
     */
    public static void loadLibrary(Context context, String libraryName, String libraryVersion) {
        loadLibrary(context, libraryName, libraryVersion, null);
    }

    /**
     * See {@link ReLinkerInstance#loadLibrary(Context, String, ReLinker.LoadListener)}
     *
     * @param context      Context
     * @param libraryName  库名
     * @param listener     加载库的操作监听对象
     */
    public static void loadLibrary(Context context, String libraryName, ReLinker.LoadListener listener) {
        loadLibrary(context, libraryName, null, listener);
    }

    /**
     * See {@link ReLinkerInstance#log(ReLinker.Logger)}
     * 设置Log输出处理
     *
     * @param logger Log输出对象
     */
    public static ReLinkerInstance log(ReLinker.Logger logger) {
        // Returns the newly built instance so loadLibrary can be chained on it with this logger.
        // The static loadLibrary methods here build their own instances instead.
        return new MJLinkerInstance().log(logger);
    }


    /**
     * See {@link ReLinkerInstance#loadLibrary(Context, String, String, ReLinker.LoadListener)}
     *
     * @param context        Context
     * @param libraryName    库名
     * @param libraryVersion 版本
     * @param listener       加载库的操作监听对象
     */
    public static void loadLibrary(Context context, String libraryName, String libraryVersion, ReLinker.LoadListener listener) {
        // Every other overload ends up here.
        new MJLinkerInstance().loadLibrary(context, libraryName, libraryVersion, listener);
    }
}
