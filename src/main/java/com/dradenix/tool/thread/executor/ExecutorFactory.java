/*
 * Hands out two shared pools, an event pool and an IO pool, behind a global on/off switch.
 * getExecutor returns the event pool only for EVENT and the IO pool for every other type. Once
 * shutdownAll has run, it returns null instead. Each pool is built lazily in its own holder class
 * with fixed sizing.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.constant.ThreadPoolConst;
import com.dradenix.tool.thread.params.ThreadPoolParams;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池工厂
 */
public class ExecutorFactory {
    //全局线程池开关
    private static AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * 获取线程池，获取不到会默认使用IO线程。
     *
     * @param type 线程运行类型
     * @return 返回BaseExecutor延伸类，线程池关闭后返回null。
     */
    public static BaseExecutor getExecutor(ThreadType type) {
        // enabled is only ever cleared, and only by shutdownAll, so after shutdown this always
        // returns null. A null type passes this check and then throws NullPointerException at the
        // switch.
        if (!enabled.get()) {
            return null;
        }

        BaseExecutor executor = null;
        switch (type) {
            case CPU_THREAD:
                executor = IOExecutorInstanceHolder.getInstance();
                break;
            case IO_THREAD: {
                executor = IOExecutorInstanceHolder.getInstance();
            }
            break;
            case NORMAL_THREAD: {
                executor = IOExecutorInstanceHolder.getInstance();
            }
            break;
            case SERIAL_THREAD: {
                executor = IOExecutorInstanceHolder.getInstance();
            }
            break;
            case REAL_TIME_THREAD:
                executor = IOExecutorInstanceHolder.getInstance();
                break;
            case EVENT: {
                executor = EventExecutorInstanceHolder.getInstance();
            }
            break;

            default:
                break;
        }

        // Covers any ThreadType without its own case, which reaches default with executor still
        // null.
        if (executor == null) {
            executor = IOExecutorInstanceHolder.getInstance();
        }

        return executor;

    }

    public static void shutdownAll() {
        try {
            // The flag is cleared first so that later getExecutor calls return null. getInstance
            // also creates a pool that was never used, only to shut it down. Errors are logged,
            // not thrown.
            enabled.set(false);
            EventExecutorInstanceHolder.getInstance().shutdown();
            IOExecutorInstanceHolder.getInstance().shutdown();
        } catch (Throwable e) {
            MJLogger.e("ExecutorFactory", e);
        }
    }

    /**
     * 事件线程的执行器
     */
    private static class EventExecutorInstanceHolder {
        /**
         * Built on the first getInstance call, when the JVM initialises this holder class. That
         * initialisation runs once, so only one instance exists even under concurrent first calls.
         */
        private static final EventExecutor instance = new EventExecutor(createParams());

        public static EventExecutor getInstance() {
            return instance;
        }

        private static ThreadPoolParams createParams() {
            ThreadPoolParams params = new ThreadPoolParams();
            // Two fixed threads, with 64 as the initial queue capacity.
            params.corePoolSize = 2;
            params.keepAliveTimeSec = 1;
            params.maxPoolSize = 2;
            params.poolQueueSize = 64;
            return params;
        }
    }

    private static class IOExecutorInstanceHolder {
        private static final IOExecutor instance = new IOExecutor(createParams());

        public static IOExecutor getInstance() {
            return instance;
        }

        private static ThreadPoolParams createParams() {
            ThreadPoolParams params = new ThreadPoolParams();
            params.corePoolSize = ThreadPoolConst.IO_CORE_POOL_SIZE;
            params.keepAliveTimeSec = 1;
            params.maxPoolSize = ThreadPoolConst.IO_MAXIMUM_POOL_SIZE;
            params.poolQueueSize = 64;
            return params;
        }
    }
}
