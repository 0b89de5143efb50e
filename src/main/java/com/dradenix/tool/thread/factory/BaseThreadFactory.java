/*
 * Makes pool threads: each gets the factory's name plus a counter from 1 (default name MJPool, so
 * MJPool-1 first), is made non-daemon, and has an uncaught-exception handler that wraps the
 * default one.
 */
package com.dradenix.tool.thread.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names pool threads "<name>-<n>" and routes their uncaught exceptions through
 * {@link ThreadPoolExceptionHandler}.
 */
public class BaseThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);
    private final String name;

    public BaseThreadFactory() {
        this("MJPool");
    }

    public BaseThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.getAndIncrement());
        // A new thread inherits daemon status from the thread that creates it; clearing it keeps
        // pool threads non-daemon even when a daemon thread starts them.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        // The default handler is read each time a thread is made, so a default set later reaches
        // only threads made after that.
        thread.setUncaughtExceptionHandler(new ThreadPoolExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        return thread;
    }
}
