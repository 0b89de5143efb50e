/*
 * Wraps Runnables in MJFutureTask with a priority and submits them to the MJThreadManager
 * singleton under a pool type. The returned id is what cancelWork takes back to cancel that task.
 */
package com.dradenix.tool.thread;

import com.dradenix.tool.thread.wrapper.MJFutureTask;

/**
 * Function: 管理任务线程池提供了 runable 执行的基本接口
 */
public class MJPools {

	/**
	 * 提交一个任务
	 *
	 * @param runnable 待执行任务
	 * @return 任务ID
	 */
	public static int executeWithMJThreadPool(Runnable runnable) {
		return executeWithMJThreadPool(runnable, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
	}

	/**
	 * A null runnable returns -1 without submitting. A null type or priority falls back to
	 * NORMAL_THREAD or NORMAL, matching the one-argument overload.
	 */
	public static int executeWithMJThreadPool(Runnable runnable, ThreadType threadPoolType, ThreadPriority priority) {
		if (null == runnable) {
			return -1;
		}

		if (null == threadPoolType) {
			threadPoolType = ThreadType.NORMAL_THREAD;
		}

		if (null == priority) {
			priority = ThreadPriority.NORMAL;
		}
		MJFutureTask callable = new MJFutureTask<>(runnable, null, priority);


		return MJThreadManager.getInstance().submitCancelable(callable, threadPoolType);
	}

	/**
	 * 取消某个任务
	 *
	 * @param workId 待取消的任务ID
	 * @return 是否成功
	 */
	public static boolean cancelWork(int workId) {
		// Negative ids, such as the -1 returned for a null runnable, are refused without asking
		// the manager.
		if (workId < 0) {
			return false;
		}

		return MJThreadManager.getInstance().cancelWork(workId);
	}
}
