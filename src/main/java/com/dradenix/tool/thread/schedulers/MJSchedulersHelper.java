/*
 * Points RxJava's computation, IO and new-thread schedulers at a single scheduler built on
 * MJThreadManager's IO executor. Both handler functions ignore their argument and return the same
 * scheduler held in MainHolder. The holder builds that scheduler the first time either handler
 * runs.
 */
package com.dradenix.tool.thread.schedulers;

import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadType;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * {@link #initRxSchedulersWithMJPools()} should be called first.
 * 
 */
public class MJSchedulersHelper
{
	private static volatile Function<Scheduler, Scheduler> schedulerHandler = new Function<Scheduler, Scheduler>()
	{
		@Override
		public Scheduler apply(Scheduler scheduler) throws Exception
		{
			return MainHolder.ioScheduler;
		}
	};

	/**
	 * The default scheduler's Callable is never called, so RxJava does not build its own pool for
	 * these types.
	 */
	private static volatile Function<Callable<Scheduler>, Scheduler> initSchedulerHandler = new Function<Callable<Scheduler>, Scheduler>()
	{
		@Override
		public Scheduler apply(Callable<Scheduler> callable) throws Exception
		{
			return MainHolder.ioScheduler;
		}
	};

	private MJSchedulersHelper()
	{
		throw new AssertionError("No instances.");
	}

	/**
	 * Init handlers only take effect if they are set before RxJava first creates its default
	 * schedulers.
	 */
	public static void initRxSchedulersWithMJPools()
	{
		RxJavaPlugins.setComputationSchedulerHandler(schedulerHandler);
		RxJavaPlugins.setInitComputationSchedulerHandler(initSchedulerHandler);

		RxJavaPlugins.setIoSchedulerHandler(schedulerHandler);
		RxJavaPlugins.setInitIoSchedulerHandler(initSchedulerHandler);

		RxJavaPlugins.setNewThreadSchedulerHandler(schedulerHandler);
		RxJavaPlugins.setInitNewThreadSchedulerHandler(initSchedulerHandler);
	}

	private static final class MainHolder
	{

		static final Scheduler ioScheduler;
		static
		{
			// JVM class initialization runs this once, lazily, on first access from a handler. All
			// three scheduler types then share one IO pool.
			ioScheduler = Schedulers.from(MJThreadManager.getInstance().getExecutor(ThreadType.IO_THREAD));
		}
	}
}
