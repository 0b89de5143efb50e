/*
 * Runs NamedRunnable work on one shared pool of three threads, created lazily on first use through
 * a holder class. execute hands the task straight to the pool. executeWithTimeout starts a new
 * thread per call, which submits a FutureTask wrapping the task and waits up to the given time for
 * it; execute2 does the same with 30 seconds. Failures surface only as printed stack traces.
 */
package com.cmcm.cmgame.localdata;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 后台执行体生成器
 */
public class TaskRunner {

    /**
     * 获取单例线程池
     */
    private static ScheduledThreadPoolExecutor getExecutor() {
        return ExecutorHolder.EXECUTOR;
    }

    private static class ExecutorHolder {
        /**
         * The JVM initialises EXECUTOR once, thread-safely, the first time getExecutor reads it.
         */
        private static final ScheduledThreadPoolExecutor EXECUTOR = createExecutor();
    }

    /**
     * 生成线程池
     */
    private static ScheduledThreadPoolExecutor createExecutor() {
        // A ScheduledThreadPoolExecutor keeps exactly its core size of threads, so extra tasks
        // wait in its queue.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3){
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // This pool runs tasks as futures, which capture their exceptions, so t arrives
                // null. Calling get on the finished future rethrows a failure as
                // ExecutionException so its cause can be printed. A cancelled task throws
                // CancellationException, whose null cause prints nothing.
                if (t != null || !(r instanceof Future)) {
                    return;
                }
                try {
                    ((Future) r).get();
                } catch (ExecutionException exEx) {
                    handleError(exEx.getCause());
                } catch (Exception ex) {
                    handleError(ex.getCause());
                }
            }
        };

        // Core threads stay alive while idle.
        executor.allowCoreThreadTimeOut(false);

        return executor;
    }

    private static void handleError(Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * 在线程池中执行
     */
    public static void execute(NamedRunnable r) {
        getExecutor().execute(r);
    }

    /**
     * 线程池生成运行时
     */
    public static void execute2(NamedRunnable r) {
        executeWithTimeout(r, 30 * 1000);
    }

    /**
     * 执行有时间计时的线程
     */
    public static void executeWithTimeout(final NamedRunnable r, final long millis) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                FutureTask task = new FutureTask<String>(new Callable<String>() {
                    @Override
                    public String call() {
                        if (r != null) {
                            r.run();
                        }
                        return "success";
                    }
                });

                getExecutor().execute(task);
                try {
                    // The waiting thread blocks for at most millis. A timeout ends only the wait
                    // and leaves the task running in the pool. Interruption is ignored, and a
                    // failure inside the task is printed.
                    task.get(millis, TimeUnit.MILLISECONDS);
                    String info = r.getName() + " run success";

                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    handleError(e.getCause());
                } catch (TimeoutException e) {
                    String info = r.getName() + " timeout";
                }
            }
        };

        thread.start();
    }

    /**
     * 具备名字的线程
     */
    public interface NamedRunnable extends Runnable {
        String getName();
    }
}
