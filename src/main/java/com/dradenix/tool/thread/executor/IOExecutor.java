/*
 * Sets up a pool from the given params under the name MJIO; both hooks that BaseExecutor declares
 * get that same label.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.params.MJDiscardOldestPolity;
import com.dradenix.tool.thread.params.ThreadPoolParams;

import java.util.concurrent.RejectedExecutionHandler;

/**
 * IO 线程池：the pool for every type but EVENT.
 */
public class IOExecutor extends BaseExecutor {

    public IOExecutor(ThreadPoolParams params) {
        super(params, "MJIO");
    }

    @Override
    BaseThreadFactory createThreadFactory() {
        // Threads come out as MJIO-1, MJIO-2 and so on, which tells them apart from MJEvent
        // threads in a thread dump.
        return new BaseThreadFactory("MJIO");
    }

    @Override
    RejectedExecutionHandler createRejectedExecutionHandler() {
        // This pool gets its own handler instance, built with the same label as its threads.
        return new MJDiscardOldestPolity("MJIO");
    }
}
