/*
 * Runs tasks on a pool whose queue orders them by priority, so every queued task must be
 * Comparable: execute wraps any that are not, and submit wraps plain tasks in MJFutureTask, both
 * at NORMAL priority. Subclasses supply the thread factory and the rejection handler. On each
 * worker, beforeExecute sets the OS thread priority from an MJPriorityComparable task, and
 * afterExecute clears any Looper the task left on that thread.
 */
package com.dradenix.tool.thread.executor;

import android.os.Looper;

import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.params.ThreadPoolParams;
import com.dradenix.tool.thread.wrapper.MJFutureTask;
import com.dradenix.tool.thread.wrapper.MJPriorityComparable;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.lang.reflect.Field;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础线程池
 *
 */
public abstract class BaseExecutor extends ThreadPoolExecutor {
    private static ThreadLocal looperThreadLocal = null;

    public BaseExecutor(ThreadPoolParams params, String threadName) {
        // poolQueueSize is only the initial capacity of the PriorityBlockingQueue. The factory and
        // policy given here are replaced by the two calls below.
        super(params.corePoolSize, params.maxPoolSize, params.keepAliveTimeSec, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(params.poolQueueSize), new BaseThreadFactory(),
                new DiscardOldestPolicy());
        // These hooks run inside the superclass constructor, before subclass fields are set, so
        // overrides must not rely on subclass instance state.
        setThreadFactory(createThreadFactory());
        setRejectedExecutionHandler(createRejectedExecutionHandler());
    }

    abstract BaseThreadFactory createThreadFactory();

    abstract RejectedExecutionHandler createRejectedExecutionHandler();

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        //另外清理looper防止内存泄露
        try {
            // Looper's per-thread storage is found by reflection once and cached in a static.
            // While the lookup fails, the field stays null and the lookup is retried after the
            // next task.
            if (looperThreadLocal == null) {
                Class cls = Looper.class;
                Field field = cls.getDeclaredField("sThreadLocal");
                if (field != null) {
                    field.setAccessible(true);
                    Object o = field.get(null);
                    if (o != null && o instanceof ThreadLocal) {
                        looperThreadLocal = (ThreadLocal) o;
                    }
                }
            }

            // Removing the entry drops the current worker's Looper, so one created by
            // Looper.prepare inside a task does not stay bound to the pooled thread. Reflection
            // errors are ignored.
            if (looperThreadLocal != null) {
                looperThreadLocal.remove();
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * 每个任务执行前：按任务优先级设置线程的优先级
     */
    @Override
    protected void beforeExecute(final Thread thread, final Runnable runnable) {
        super.beforeExecute(thread, runnable);
        if (runnable == null) {
            return;
        }
        ThreadPriority threadPriority = null;
        if (runnable instanceof MJPriorityComparable) {
            //线程池优先级
            threadPriority = ((MJPriorityComparable) runnable).getMJPriority();
        }

        // A task that is not MJPriorityComparable keeps the previous task's thread priority. myTid
        // is the worker about to run the task. Lower nice values mean higher priority, so
        // REAL_TIME (0) ranks first and BACKGROUND (11) last.
        if (threadPriority != null) {
            switch (threadPriority) {
                case REAL_TIME: {
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 0);
                    break;
                }
                case HIGH: {
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 1);
                    break;
                }
                case NORMAL:
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 5);
                    break;
                case LOW:
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 10);
                    break;
                case BACKGROUND:
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 11);
                    break;
                default:
                    android.os.Process.setThreadPriority(android.os.Process.myTid(), 5);
                    break;
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        Runnable toExecutecommand = null;
        // The priority queue compares its elements, so non-Comparable tasks are wrapped.
        // Comparable ones are queued as they are and must compare correctly with the other queued
        // tasks.
        if (command instanceof Comparable<?>) {
            toExecutecommand = command;
        } else {
            toExecutecommand = new MJRunnable(
                    ThreadPriority.NORMAL /* 普通执行优先级*/) {
                @Override
                public void run() {
                    command.run();//此处会抛出异常
                }

            };
        }
        super.execute(toExecutecommand);
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) throw new NullPointerException();
        // A plain Runnable becomes an MJFutureTask with a null result, so get() on the returned
        // Future yields null after the task runs.
        if (task instanceof MJFutureTask) {
            execute(task);
            return (Future<?>) task;
        } else {
            MJFutureTask<Void> futureTask = new MJFutureTask<Void>(task, null, ThreadPriority.NORMAL
                    /* 普通执行优先级*/);
            execute(futureTask);
            return futureTask;
        }

    }
}
