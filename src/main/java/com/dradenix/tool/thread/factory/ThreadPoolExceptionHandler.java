/*
 * Logs every uncaught exception, then either swallows it or forwards it to the handler it
 * replaced. Outside develop and 01 builds, an exception whose stack holds a frame from an androidx
 * or android.app.job class is only reported. All other exceptions, and every exception in develop
 * or 01 builds, go to previousHandler.
 */
package com.dradenix.tool.thread.factory;

import android.text.TextUtils;
import android.util.Log;

import com.dradenix.tool.log.MJLogger;

/**
 * 用来捕获异常
 *
 */
public class ThreadPoolExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;


    ThreadPoolExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        super();
        this.previousHandler = previousHandler;
    }

    /**
     * Any class starting with androidx matches, not only job classes. A null or empty array, and
     * frames with empty class names, never match.
     */
    private boolean hasJobStackFrame(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (StackTraceElement stack : stackTraceElements) {
                if (stack != null) {
                    String cls = stack.getClassName();

                    //类名以androidx或android.app.job开头
                    if (!TextUtils.isEmpty(cls) && (cls.startsWith("androidx") || cls.startsWith("android" +
                            ".app" +
                            ".job"))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //记录异常日志
        MJLogger.e("crash", "Thread:" + (thread == null ? "null" : thread.getName()) + "\n Throwable:" + ex + "\n stack:" + Log.getStackTraceString(ex));

        //开发版本直接抛出异常
        if (MJLogger.isDevelopMode() || MJLogger.is01Version()) {
            //调试
        } else if (ex != null && hasJobStackFrame(ex.getStackTrace())) {
            //拦截掉androidx\android.app.job内部抛出的异常，防止进程挂掉，
            //只上报异常
            MJLogger.postCatchedException(ex);
            // Returning skips previousHandler, so the process keeps running. This only applies
            // outside develop and 01 builds. The check uses the throwable's stack, not the
            // thread's current one.
            return;
        }

        //交给原来的处理器
        if (previousHandler != null) {
            // A failure in the previous handler is logged and swallowed so it does not escape this
            // handler. When previousHandler is null, the exception is only logged.
            try {
                previousHandler.uncaughtException(thread, ex);
            } catch (Throwable t) {
                MJLogger.e("ThreadPoolExceptionHand", t);
            }
        }
    }


}
