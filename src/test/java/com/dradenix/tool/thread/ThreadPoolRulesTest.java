/*
 * Checks two rules of MJThreadManager. Thread types map to executors: IO and NORMAL share one, and
 * EVENT has its own. A busy executor orders its waiting tasks by priority. Both event threads are
 * first parked on a latch, so five more tasks stay queued. The queue is drained and read before
 * the latch is released.
 */
package com.dradenix.tool.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.thread.executor.BaseExecutor;
import com.dradenix.tool.thread.wrapper.MJPriorityComparable;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Pools by type, and a busy pool takes its queued tasks by priority. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolRulesTest {

    @Test
    public void poolsByTypeAndQueueByPriority() throws Exception {
        AppDelegate.initContext(RuntimeEnvironment.getApplication(), true);
        MJThreadManager manager = MJThreadManager.getInstance();
        BaseExecutor io = manager.getExecutor(ThreadType.IO_THREAD);
        BaseExecutor event = manager.getExecutor(ThreadType.EVENT);
        assertSame(io, manager.getExecutor(ThreadType.NORMAL_THREAD));
        assertNotSame(io, event);

        // the event pool has two threads: hold both, so that what follows waits in the queue
        CountDownLatch hold = new CountDownLatch(1);
        // started counts both blockers in, so the priority tasks are submitted only once both
        // threads are occupied. Otherwise a free thread could take one of them, and the drained
        // list would miss it.
        CountDownLatch started = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            manager.execute(new MJRunnable(ThreadPriority.NORMAL) {
                @Override
                public void run() {
                    started.countDown();
                    try {
                        // The five-second bound frees the pool threads even if the test fails
                        // before releasing hold.
                        hold.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
            }, ThreadType.EVENT);
        }
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The tasks are submitted out of priority order. A first-in, first-out queue would yield
        // LOW, BACKGROUND, HIGH, NORMAL, REAL_TIME and fail the assertion.
        for (ThreadPriority p : new ThreadPriority[]{ThreadPriority.LOW, ThreadPriority.BACKGROUND,
                ThreadPriority.HIGH, ThreadPriority.NORMAL, ThreadPriority.REAL_TIME}) {
            manager.execute(new MJRunnable(p) {
                @Override
                public void run() {
                }
            }, ThreadType.EVENT);
        }
        List<Runnable> queued = new ArrayList<>();
        // Draining before releasing hold takes the tasks out of the pool, so none of them runs.
        // The list keeps the order in which the queue hands them out.
        event.getQueue().drainTo(queued);
        hold.countDown();
        List<ThreadPriority> order = new ArrayList<>();
        for (Runnable r : queued) {
            // The cast shows that the executor's queue holds objects implementing
            // MJPriorityComparable, which carry each task's priority.
            order.add(((MJPriorityComparable) r).getMJPriority());
        }
        assertEquals(java.util.Arrays.asList(ThreadPriority.REAL_TIME, ThreadPriority.HIGH, ThreadPriority.NORMAL,
                ThreadPriority.LOW, ThreadPriority.BACKGROUND), order);
    }
}
