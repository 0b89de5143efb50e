/*
 * A plain mutable holder for thread pool sizing values, with keep-alive in seconds.
 */
package com.dradenix.tool.thread.params;

public class ThreadPoolParams
{
	public int corePoolSize;
	public int maxPoolSize;
	public int keepAliveTimeSec;
	public int poolQueueSize;
}
