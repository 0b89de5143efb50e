/*
 * Local IEventWrite service that buffers log lines in memory and passes them in batches to
 * writeFile from AbsEventLogWriter. It keeps invalid entities until onRegisterDone turns them into
 * log lines. register publishes the single instance through APIManager so EventWriterHelper can
 * reach it. When a batch is written depends on the start and stop counts in ActivityLifePrefer.
 */
package com.dradenix.statistics;

import android.content.Context;

import com.dradenix.api.APIManager;
import com.dradenix.api.annotation.WorkOnSubThread;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * EventWriter实现类<br>
 * 相当于适配器
 */
public class EventWriterImpl extends AbsEventLogWriter implements IEventWrite {
	/**
	 * Loaded on the first getPrefer call rather than in the constructor.
	 */
	private ActivityLifePrefer mPrefer;
	/**
	 * Pending log lines, guarded by their own monitor. getCache returns this same Vector to
	 * callers.
	 */
	private static final Vector<String> EventCache = new Vector<>();
	private static final Vector<InvalidEntity> sInvalidEntities = new Vector<>();

	private EventWriterImpl() {
	}

	public static EventWriterImpl getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ActivityLifePrefer getPrefer() {
		if (mPrefer == null) {
			mPrefer = ActivityLifePrefer.getInstance();
		}
		return mPrefer;
	}

	public static void register() {
		try {
			INotifyAPI notifyAPI = APIManager.getLocal(INotifyAPI.class);
			// Starting notifications is attempted first and any error is only logged, so the
			// IEventWrite registration below still goes ahead.
			if (notifyAPI != null) {
				notifyAPI.startNotify();
			}
		} catch (Throwable e) {
			MJLogger.e("StartNotify", e);
		}
		APIManager.register(IEventWrite.class, EventWriterImpl.getInstance());
	}

	@Override
	public void beforeEventReady(InvalidEntity entity) {
		synchronized (sInvalidEntities) {
			sInvalidEntities.add(entity);
		}
	}

	@Override
	boolean checkShouldWriteFile() {
		// While the start count exceeds the stop count, a write happens only once the cache holds
		// more than 40 lines (41 or more). Otherwise every call returns true.
		synchronized (EventCache) {
			int startCount = getPrefer().getStartCount();
			int stopCount = getPrefer().getStopCount();

			// 当前的应用处于活跃前台
			if (startCount > stopCount) {
				// cache count 高于40
				if (EventCache.size() > 40) {
					return true;
				}
				// cache count 不超过40
				return false;
			} else {
				return true;
			}

		}
	}

	@Override
	public Vector<String> getCache() {
		return EventCache;
	}

	@Override
	public String getEventLogPath() {
		// Both this path and the upload path below resolve to the application cache directory.
		Context appContext = AppDelegate.getAppContext();
		return appContext.getCacheDir().getAbsolutePath();
	}

	@Override
	public Vector<InvalidEntity> getInvalidEntities() {
		return sInvalidEntities;
	}

	@Override
	public String getUploadEventLogPath() {
		Context appContext = AppDelegate.getAppContext();
		return appContext.getCacheDir().getAbsolutePath();
	}

	/**
	 * 由调用端保证它运行在工作线程里,这里不再做线程切换
	 */
	@WorkOnSubThread
	@Override
	public void onEvent(String log) {
		synchronized (EventCache) {
			EventCache.add(log);
		}
		// 首先判断可不可以写文件
		if (checkShouldWriteFile()) {
			// The second check under the lock lets only one thread drain a full cache. The drained
			// batch is written outside the lock, so other threads can keep adding lines meanwhile.
			List<String> logs = new ArrayList<>();
			// 检测到的大小已经超过了
			synchronized (EventCache) {
				// 再一次检测，确实超过
				if (checkShouldWriteFile()) {
					logs.addAll(EventCache);
					EventCache.clear();
				}
			}
			// 准备写文件
			if (!logs.isEmpty()) {
				// On a failed write the batch is appended back after any lines added in the
				// meantime, so no line is lost but the order can change.
				if (!writeFile(logs)) {
					// 写失败了
					if (!logs.isEmpty()) {
						synchronized (EventCache) {
							EventCache.addAll(logs);
							logs.clear();
						}
					}
				}
			}
		}

	}

	/**
	 * Only a true result drains the stored invalid entities. They are copied out under the lock,
	 * and each one with a non-null eventEntity is fed to onEvent as its toString, joining the
	 * normal write path.
	 */
	public void onRegisterDone(boolean result) {
		if (result) {
			List<InvalidEntity> invalidEntityList = null;
			synchronized (sInvalidEntities) {
				if (!sInvalidEntities.isEmpty()) {
					invalidEntityList = new ArrayList<>(sInvalidEntities);
					sInvalidEntities.clear();
				}
			}
			if (invalidEntityList != null && !invalidEntityList.isEmpty()) {
				for (InvalidEntity entity : invalidEntityList) {
					if (entity != null && entity.eventEntity != null) {
						String logStr = entity.toString();
						onEvent(logStr);
						MJLogger.i("EventServerHelper", logStr);
					}
				}
			}
		}
	}

	/**
	 * The holder idiom creates the singleton lazily and thread-safely through class initialization
	 * on the first getInstance call.
	 */
	private static final class InstanceHolder {
		private static final EventWriterImpl INSTANCE = new EventWriterImpl();
	}
}
