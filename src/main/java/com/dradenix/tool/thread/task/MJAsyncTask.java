package com.dradenix.tool.thread.task;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on an MJThreadManager pool. Every callback except onPreExecute is posted to the main looper
 * through one shared handler. Each instance executes at most once.
 */
public abstract class MJAsyncTask<Params, Progress, Result>
{
	private static final MJThreadManager threadManager = MJThreadManager.getInstance();

	/**
	 * Created lazily under the class lock in getHandler().
	 */
	private static InternalHandler internalHandler;

	private final MJFutureTask<Result> future;
	private final WorkerRunnable<Params, Result> worker;
	private volatile Status status = Status.PENDING;
	/**
	 * Set by cancel() before the future is cancelled, so isCancelled() is true even if
	 * future.cancel() returns false.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * True once call() has started; from then on call() owns result delivery and deliverResult()
	 * posts nothing.
	 */
	private final AtomicBoolean executed = new AtomicBoolean();

	private static class AsyncTaskResult<Data>
	{
		final MJAsyncTask task;
		final Data[] data;

		AsyncTaskResult(MJAsyncTask task, Data... data)
		{
			this.task = task;
			this.data = data;
		}
	}

	private static class InternalHandler extends Handler
	{
		public InternalHandler()
		{
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" })
		@Override
		public void handleMessage(Message msg)
		{
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what)
			{
				// data always holds exactly the single Result.
				case MESSAGE_POST_RESULT:
					// There is only one result
					result.task.finish(result.data[0]);
					break;
				case MESSAGE_POST_PROGRESS:
					result.task.onProgressUpdate(result.data);
					break;
			}
		}
	}

	/**
	 * Indicates the current status of the task. Each status will be set only once during the lifetime of a task.
	 */
	public enum Status
	{
		PENDING, RUNNING, FINISHED,
	}

	/**
	 * Creates a new asynchronous task with priority support based on {@link MJFutureTask}.
	 */
	public MJAsyncTask(ThreadPriority priority)
	{
		if (priority == null)
		{
			priority = ThreadPriority.NORMAL;
		}

		worker = new WorkerRunnable<Params, Result>()
		{
			@Override
			public Result call() throws Exception
			{
				// Must be set before any work, so done() cannot post a second result.
				executed.set(true);

				// The pool thread keeps background priority after this task returns.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				Result result;

				result = doInBackground(params);
				Binder.flushPendingCommands();
				// If doInBackground throws, nothing is posted here; done() rethrows the cause
				// instead.
				sendResult(result);

				return result;
			}
		};

		// A null priority was replaced by NORMAL above.
		future = new MJFutureTask<Result>(worker, priority)
		{

			@Override
			protected void done()
			{
				try
				{
					// done() runs after completion or cancellation, so get() does not block here.
					deliverResult(get());
				} catch (InterruptedException e)
				{
					MJLogger.e("MJAsyncTask", e);
				} catch (ExecutionException e)
				{
					// Rethrown on whichever thread completes the future, normally the pool thread,
					// not the UI thread.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e)
				{
					// Cancelled before call() started: post null so onCancelled(null) still runs
					// on the UI thread.
					deliverResult(null);
				}
			}
		};
	}

	/**
	 * Waits if necessary for the computation to complete, and then retrieves its result.
	 * 
	 * @return the computed result
	 * @throws java.util.concurrent.CancellationException
	 *             if the computation was cancelled
	 * @throws java.util.concurrent.ExecutionException
	 *             if the computation threw an exception
	 * @throws InterruptedException
	 *             if the current thread was interrupted while waiting
	 */
	public final Result get() throws InterruptedException, ExecutionException
	{
		return future.get();
	}

	private Result sendResult(Result result)
	{
		getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result)).sendToTarget();
		return result;
	}

	/**
	 * Waits if necessary for at most the given time for the computation to complete, and then retrieves its result, if available.
	 * 
	 * @param timeout
	 *            the maximum time to wait
	 * @param unit
	 *            the time unit of the timeout argument
	 * @return the computed result
	 * @throws java.util.concurrent.CancellationException
	 *             if the computation was cancelled
	 * @throws java.util.concurrent.ExecutionException
	 *             if the computation threw an exception
	 * @throws InterruptedException
	 *             if the current thread was interrupted while waiting
	 * @throws java.util.concurrent.TimeoutException
	 *             if the wait timed out
	 */
	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException
	{
		return future.get(timeout, unit);
	}

	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		// Set first so finish() routes to onCancelled even if the result is already on its way.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	private void finish(Result result)
	{
		// A cancel at any time before this runs sends the result to onCancelled instead of
		// onPostExecute.
		if (isCancelled())
		{
			onCancelled(result);
		} else
		{
			onPostExecute(result);
		}
		// Set after the callbacks, so getStatus() inside onPostExecute or onCancelled still
		// reports RUNNING.
		status = Status.FINISHED;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus()
	{
		return status;
	}

	/**
	 * Override this method to perform a computation on a background thread. The specified parameters are the parameters passed to
	 * {@link #execute} by the caller of this task.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * @return A result, defined by the subclass of this task.
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the thread that calls {@link #execute} before {@link #doInBackground}.
	 */
	protected void onPreExecute()
	{
	}

	/**
	 * Runs on the UI thread after {@link #doInBackground}. The specified result is the value returned by {@link #doInBackground}.
	 * 
	 * @param result
	 *            The result of the operation computed by {@link #doInBackground}.
	 */
	@SuppressWarnings({ "UnusedDeclaration" })
	protected void onPostExecute(Result result)
	{
	}

	/**
	 * Invoked on the UI thread after a call to {@link #publishProgress} has been made.
	 * 
	 * @param values
	 *            The values indicating progress.
	 */
	protected void onProgressUpdate(Progress... values)
	{
	}

	/**
	 * Runs on the UI thread after {@link #cancel(boolean)} is invoked and {@link #doInBackground(Object[])} has finished.
	 * 
	 */
	protected void onCancelled(Result result)
	{
		onCancelled();
	}

	/**
	 * Called by the default implementation of {@link #onCancelled(Object)}.
	 * 
	 */
	@SuppressWarnings({ "UnusedDeclaration" })
	protected void onCancelled()
	{
	}

	/**
	 * Returns <tt>true</tt> if this task was cancelled before it completed normally. If you are calling {@link #cancel(boolean)} on the
	 * task, the value returned by this method should be checked periodically from {@link #doInBackground(Object[])} to end the task
	 * as soon as possible.
	 * 
	 * @return <tt>true</tt> if task was cancelled before it completed
	 * 
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled()
	{
		return cancelled.get();
	}

	/**
	 * Executes the task with the specified parameters on the executor for the given thread type. The task returns itself (this) so
	 * that the caller can keep a reference to it. If no executor is available for the thread type, the task is not run.
	 * 
	 * @param threadType
	 *            The type of thread pool to run on; {@link ThreadType#NORMAL_THREAD} when null.
	 * @param params
	 *            The parameters of the task.
	 * @return This instance of the task.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either {@link Status#RUNNING} or {@link Status#FINISHED}.
	 */
	public final MJAsyncTask<Params, Progress, Result> execute(ThreadType threadType, Params... params)
	{
		if (threadType == null)
		{
			threadType = ThreadType.NORMAL_THREAD;
		}
		ExecutorService executor = threadManager.getExecutor(threadType);
		// With no executor the task stays PENDING and onPreExecute is never called.
		if (executor != null)
		{
			return executeInternal(executor, params);
		}
		return this;
	}

	private MJAsyncTask<Params, Progress, Result> executeInternal(Executor executor, Params... params)
	{
		if (status != Status.PENDING)
		{
			switch (status)
			{
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
				default:
					break;
			}
		}

		// Set before onPreExecute, so calling execute again from inside it throws.
		status = Status.RUNNING;

		onPreExecute();

		// Written before submission; handing the future to the executor makes params visible to
		// the worker thread.
		worker.params = params;
		executor.execute(future);
		return this;
	}

	/**
	 * This method can be invoked from {@link #doInBackground} to publish updates on the UI thread while the background computation is
	 * still running. Each call to this method will trigger the execution of {@link #onProgressUpdate} on the UI thread.
	 * 
	 * {@link #onProgressUpdate} will not be called if the task has been canceled.
	 * 
	 * @param values
	 *            The progress values to update the UI with.
	 * 
	 * @see #onProgressUpdate
	 * @see #doInBackground
	 */
	@SuppressWarnings({ "unchecked", "ConstantConditions" })
	protected final void publishProgress(Progress... values)
	{
		// Progress published after cancel() is dropped; messages already queued are still
		// delivered.
		if (!isCancelled())
		{
			getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private static Handler getHandler()
	{
		synchronized (MJAsyncTask.class)
		{
			if (internalHandler == null)
			{
				internalHandler = new InternalHandler();
			}
			return internalHandler;
		}
	}

	private void deliverResult(Result result)
	{
		// Only when call() never started; otherwise call() has already sent the result.
		if (!executed.get())
		{
			sendResult(result);
		}
	}

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static abstract class WorkerRunnable<Params, Result> implements Callable<Result>
	{
		Params[] params;
	}

}
