/*
 * A contract for tasks that carry a settable ThreadPriority and compare with one another.
 */
package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

public interface MJPriorityComparable extends Comparable<MJPriorityComparable>
{

	/**
	 * 线程优先级
	 */
	public ThreadPriority getMJPriority();

	/**
	 * 设置线程优先级
	 */
	public void setMJPriority(ThreadPriority priority);

}
