package com.dradenix.tool.thread.constant;

/**
 * Pool sizes.
 */
public class ThreadPoolConst {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * IO 线程池核心线程数: the pool's queue is unbounded (BaseExecutor), so it never grows past these; two of
     * them stay taken (the ad socket's MessageReader and DataUsageHelper's RecordThread), hence two beside the CPUs
     */
    public static final int IO_CORE_POOL_SIZE = Math.max(2, CPU_COUNT) + 2;
    /** IO 线程池最大线程数 */
    public static final int IO_MAXIMUM_POOL_SIZE = Math.max(IO_CORE_POOL_SIZE, CPU_COUNT * 2 + 1);
}
