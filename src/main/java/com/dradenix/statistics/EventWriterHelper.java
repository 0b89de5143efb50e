/*
 * Static facade that delivers log strings and invalid entities to whichever IEventWrite service
 * APIManager resolves. Items that cannot be delivered wait in two queues guarded by one lock. Each
 * send looks the service up asynchronously, and every successful lookup drains both queues. After
 * a failed lookup, the item is queued, the service may be re-registered or the thread paused, and
 * the lookup is retried once. Items stay queued until a later send reaches the service.
 */
package com.dradenix.statistics;

import android.os.SystemClock;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.Iterator;
import java.util.Vector;

/**
 * 相当于外观模式
 */
public class EventWriterHelper {
	/**
	 * One lock guards both queues, so an enqueue never interleaves with a flush of either queue.
	 */
	private static final Object lock = new Object();
	private static Vector<String> pendingEventLogs = new Vector<>();
	private static Vector<InvalidEntity> pendingInvalidEntities = new Vector<>();

	static void sendInvalidEntity(final InvalidEntity entity) {
		try {
			APIManager.getAsync(IEventWrite.class, new APIListener<IEventWrite>() {
				@Override
				public void onSuccess(IEventWrite apiInstance) {
					try {
						apiInstance.beforeEventReady(entity);
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", e);
						//做离线存储
						synchronized (lock) {
							pendingInvalidEntities.add(entity);
						}
					}
					// Flushing after each successful lookup lets earlier failures go out with the
					// next send. An entity queued by the catch just above is retried at once here.
					flushInvalidEntities(apiInstance);
					flushEventLogs(apiInstance);
				}

				@Override
				public void onFailed(int code) {
					MJLogger.e("EventWriterHelper", "onAPIAcquireFailed:" + code + ", beforeEventReady");
					//做离线存储
					synchronized (lock) {
						pendingInvalidEntities.add(entity);
					}
					try {
						// In the main process, codes 3 and 5 lead to re-registering
						// EventWriterImpl. Other processes wait 2000 ms for those codes, and
						// non-main processes also wait for any other code. The main process
						// retries immediately for other codes.
						if (code == 3
							|| code == 5) {
							if (AppDelegate.isMainProcess()) {
								//当前启动的进程是主进程的话 尝试进行注册
								EventWriterImpl.register();
							} else {
								//非主进程 sleep
								SystemClock.sleep(2000);
							}
						} else if (!AppDelegate.isMainProcess()) {
							// SystemClock.sleep blocks whichever thread is running this callback
							// for the full 2000 ms.
							SystemClock.sleep(2000);
						}
						try {
							// Single retry: on success both queues are flushed, and a second
							// failure is only logged, so the items stay queued.
							APIManager.getAsync(IEventWrite.class, new APIListener<IEventWrite>() {
								@Override
								public void onSuccess(IEventWrite apiInstance) {
									MJLogger.i("EventWriterHelper", "onAPIAcquired after re-register beforeEventReady");
									flushInvalidEntities(apiInstance);
									flushEventLogs(apiInstance);
								}

								@Override
								public void onFailed(int code) {
									MJLogger.i("EventWriterHelper", "onAPIAcquireFailed after re-register beforeEventReady code:" + code);
								}
							});
						} catch (Throwable e) {
							MJLogger.e("EventWriterHelper", e);
						}
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", e);
					}
				}
			});
		} catch (Exception e) {
			MJLogger.e("EventWriterHelper", e);
			// If getAsync itself throws, the entity is queued so that a later successful send can
			// still deliver it.
			synchronized (lock) {
				pendingInvalidEntities.add(entity);
			}
		}
	}

	static void sendEventLog(final String eventLog) {
		try {
			APIManager.getAsync(IEventWrite.class, new APIListener<IEventWrite>() {
				@Override
				public void onSuccess(IEventWrite apiInstance) {
					try {
						apiInstance.onEvent(eventLog);
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", "send event log failed:" + eventLog, e);
						//做离线存储
						synchronized (lock) {
							pendingEventLogs.add(eventLog);
						}
					}
					// Logs are flushed before invalid entities here, the reverse of the order in
					// sendInvalidEntity.
					flushEventLogs(apiInstance);
					flushInvalidEntities(apiInstance);
				}

				@Override
				public void onFailed(int code) {
					MJLogger.e("EventWriterHelper", "onAPIAcquireFailed:" + code + ", event log:" + eventLog);
					//做离线存储
					synchronized (lock) {
						pendingEventLogs.add(eventLog);
					}
					try {
						if (code == 3
							|| code == 5) {
							if (AppDelegate.isMainProcess()) {
								//当前启动的进程是主进程的话 尝试进行注册
								EventWriterImpl.register();
							} else {
								//非主进程 sleep
								SystemClock.sleep(2000);
							}
						} else if (!AppDelegate.isMainProcess()) {
							SystemClock.sleep(2000);
						}
						try {
							APIManager.getAsync(IEventWrite.class, new APIListener<IEventWrite>() {
								@Override
								public void onSuccess(IEventWrite apiInstance) {
									MJLogger.i("EventWriterHelper", "onAPIAcquired after re-register write failed cache");
									flushEventLogs(apiInstance);
									flushInvalidEntities(apiInstance);
								}

								@Override
								public void onFailed(int code) {
									MJLogger.i("EventWriterHelper", "onAPIAcquireFailed after re-register code:" + code);
								}
							});
						} catch (Throwable e) {
							MJLogger.e("EventWriterHelper", e);
						}
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", e);
					}
				}
			});
		} catch (Exception e) {
			MJLogger.e("EventWriterHelper", e);
			synchronized (lock) {
				pendingEventLogs.add(eventLog);
			}
		}
	}

	/**
	 * Runs under the shared lock and removes only items the service accepted. An item that throws
	 * stays queued and the loop moves on to the next one.
	 */
	private static void flushInvalidEntities(IEventWrite apiInstance) {
		synchronized (lock) {
			if (!pendingInvalidEntities.isEmpty()) {
				Iterator<InvalidEntity> iterator = pendingInvalidEntities.iterator();
				while (iterator.hasNext()) {
					try {
						apiInstance.beforeEventReady(iterator.next());
						iterator.remove();
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", e);
					}
				}
			}
		}
	}

	/**
	 * Same drain rule as flushInvalidEntities: a log that fails stays in place for a later flush.
	 */
	private static void flushEventLogs(IEventWrite apiInstance) {
		synchronized (lock) {
			if (!pendingEventLogs.isEmpty()) {
				Iterator<String> iterator = pendingEventLogs.iterator();
				while (iterator.hasNext()) {
					try {
						apiInstance.onEvent(iterator.next());
						iterator.remove();
					} catch (Exception e) {
						MJLogger.e("EventWriterHelper", e);
					}
				}
			}
		}
	}
}
