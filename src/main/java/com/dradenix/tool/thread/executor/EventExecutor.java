/*
 * Sets up a pool from the given params under the name MJEvent, filling the two hooks BaseExecutor
 * declares with a thread factory and a rejection handler that carry that name.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.params.MJDiscardOldestPolity;
import com.dradenix.tool.thread.params.ThreadPoolParams;

import java.util.concurrent.RejectedExecutionHandler;

/**
 * 事件线程池：the pool for EVENT tasks.
 */
public class EventExecutor extends BaseExecutor {

    public EventExecutor(ThreadPoolParams params) {
        super(params, "MJEvent");
    }

    @Override
    BaseThreadFactory createThreadFactory() {
        // The factory's counter starts at 1, so this pool's threads are named MJEvent-1, MJEvent-2
        // and so on.
        return new BaseThreadFactory("MJEvent");
    }

    @Override
    RejectedExecutionHandler createRejectedExecutionHandler() {
        return new MJDiscardOldestPolity("MJEvent");
    }
}
