package com.dradenix.tool.thread;

import com.dradenix.tool.thread.executor.BaseExecutor;
import com.dradenix.tool.thread.executor.ExecutorFactory;
import com.dradenix.tool.thread.wrapper.MJFutureTask;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理：runs tasks on the pool of their {@link ThreadType}; tasks submitted with
 * {@link #submitCancelable} get an id that {@link #cancelWork} takes.
 */
public class MJThreadManager {

    private final AtomicInteger nextId = new AtomicInteger(0);
    private final Map<Integer, Future<?>> works = new ConcurrentHashMap<>();

    private MJThreadManager() {
    }

    public static MJThreadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The pool for the type, or null once the pools are shut down.
     */
    public BaseExecutor getExecutor(ThreadType type) {
        return ExecutorFactory.getExecutor(type == null ? ThreadType.NORMAL_THREAD : type);
    }

    public void execute(Runnable runnable) {
        execute(runnable, ThreadType.NORMAL_THREAD);
    }

    public void execute(Runnable runnable, ThreadType type) {
        BaseExecutor executor = getExecutor(type);
        if (runnable != null && executor != null) {
            executor.execute(runnable);
        }
    }

    /**
     * @return the task's id for {@link #cancelWork}, or -1 when it was not submitted
     */
    public int submitCancelable(MJFutureTask<?> task, ThreadType type) {
        BaseExecutor executor = getExecutor(type);
        if (task == null || executor == null) {
            return -1;
        }
        for (Iterator<Future<?>> it = works.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        int id = nextId.getAndIncrement() & Integer.MAX_VALUE;
        works.put(id, task);
        executor.submit(task);
        return id;
    }

    /**
     * Cancels the task with this id, interrupting it if it is running.
     *
     * @return true if it was cancelled before it finished
     */
    public boolean cancelWork(int workId) {
        Future<?> future = works.remove(workId);
        return future != null && future.cancel(true);
    }

    private static class Holder {
        private static final MJThreadManager INSTANCE = new MJThreadManager();
    }
}
