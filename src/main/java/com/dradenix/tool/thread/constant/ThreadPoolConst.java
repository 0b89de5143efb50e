package com.dradenix.tool.thread.constant;

/**
 * Pool sizes.
 */
public class ThreadPoolConst {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /** IO 线程池核心线程数 */
    public static final int IO_CORE_POOL_SIZE = Math.max(2, CPU_COUNT);
    /** IO 线程池最大线程数 */
    public static final int IO_MAXIMUM_POOL_SIZE = Math.max(IO_CORE_POOL_SIZE, CPU_COUNT * 2 + 1);
}
