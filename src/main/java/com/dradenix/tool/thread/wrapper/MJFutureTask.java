/*
 * Wraps a Callable, or a Runnable with a fixed result, in a FutureTask tagged with a priority;
 * compareTo subtracts priority values, so HIGH (1) against LOW (3) gives -2 and the HIGH task
 * comes first.
 */
package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that carries a {@link ThreadPriority}, so the pools' priority queues can order it.
 */
public class MJFutureTask<V> extends FutureTask<V> implements MJPriorityComparable {
    private ThreadPriority priority;

    public MJFutureTask(Callable<V> callable, ThreadPriority priority) {
        super(callable);
        // A null priority becomes NORMAL (2), so a task built either way always has a value to
        // compare.
        this.priority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    public MJFutureTask(Runnable runnable, V result, ThreadPriority priority) {
        super(runnable, result);
        this.priority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    @Override
    public ThreadPriority getMJPriority() {
        return priority;
    }

    @Override
    public void setMJPriority(ThreadPriority priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(MJPriorityComparable another) {
        if (another == null) {
            // Any task ranks after a null one.
            return 1;
        }
        // Values run from 0 to 4, so the difference stays between -4 and 4 and cannot overflow.
        return priority.getPriorityValue() - another.getMJPriority().getPriorityValue();
    }
}
