package com.dradenix.tool.thread;

/**
 * Kind of work a task does; {@link com.dradenix.tool.thread.executor.ExecutorFactory} picks the pool by it.
 */
public enum ThreadType {
    CPU_THREAD,
    IO_THREAD,
    NORMAL_THREAD,
    SERIAL_THREAD,
    REAL_TIME_THREAD,
    EVENT
}
