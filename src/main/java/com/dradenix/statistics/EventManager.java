/*
 * Front end for analytics reporting. The static page hooks forward to the Umeng MobclickAgent only
 * after the user has accepted the main agreement dialog. init configures the Umeng SDK. Each notif
 * overload packs its arguments into a Bundle under EventService keys, together with an
 * EventService type code. It then hands a new EventService to the EVENT thread pool, so the
 * caller's thread never builds the entity or runs the receivers. Every notif method returns the
 * shared instance, so calls can be chained.
 */
package com.dradenix.statistics;

import android.content.Context;
import android.os.Bundle;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

	protected static final boolean DEBUG = true;
	/**
	 * Created eagerly at class load. The private constructor keeps it the only instance, and every
	 * notif method returns it.
	 */
	protected static EventManager sInstance = new EventManager();

	public static EventManager getInstance() {
		return sInstance;
	}

	private EventManager() {

	}

	/**
	 * Reads the consent flag from a fresh DefaultPrefer on every call. A page end reported before
	 * the agreement is accepted is dropped, not held for later.
	 */
	public static void onPageEnd(String vPageName) {
		boolean hasAgreed = new DefaultPrefer().getHasMainDialogAgreementAgreed();
		if (!hasAgreed) {
			return;
		}
		MobclickAgent.onPageEnd(vPageName);
		MJLogger.i("EventManager", "onPageEnd: " + vPageName);
	}

	/**
	 * Same consent gate as onPageEnd. Because init sets manual page mode, page views reach Umeng
	 * through these two calls.
	 */
	public static void onPageStart(String vPageName) {
		boolean hasAgreed = new DefaultPrefer().getHasMainDialogAgreementAgreed();
		if (!hasAgreed) {
			return;
		}
		MobclickAgent.onPageStart(vPageName);
		MJLogger.i("EventManager", "onPageStart: " + vPageName);
	}

	/**
	 * @param pDisableCatch
	 *            是否关闭统计的全局异常捕获
	 * @param pEnableWriter
	 *            是否提供写入统计日志功能
	 */
	public void init(Context pContext, String pUserOnlineIdentifier, boolean pDisableCatch, boolean pEnableWriter) {
		// A null context makes init a no-op and leaves the SDK unconfigured.
		if (pContext == null) {
			return;
		}
		try {
			// Passes the application context rather than the given one. Any exception in this
			// block is logged, and the settings after the failing call are skipped.
			UMConfigure.init(pContext.getApplicationContext(), "YOUR_UMENG_APP_KEY", pUserOnlineIdentifier, 1, null);
			// In manual mode, pages are counted from onPageStart and onPageEnd instead of being
			// collected automatically.
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
			UMConfigure.setProcessEvent(true);
			MobclickAgent.setScenarioType(pContext.getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
			// Device checking is turned off only for the identifier "5029"; every other identifier
			// keeps the SDK default.
			if ("5029".equals(pUserOnlineIdentifier)) {
				MobclickAgent.setCheckDevice(false);
			}
			if (pDisableCatch) {
				MobclickAgent.setCatchUncaughtExceptions(false);
			}
			// Registers EventWriterImpl as the IEventWrite service, so later EventWriterHelper
			// lookups can resolve it.
			if (pEnableWriter) {
				EventWriterImpl.register();
			}
		} catch (Exception er) {
			MJLogger.e("EventManager", er);
		}
	}

	/**
	 * No Bundle is passed; EventService builds the entity from the tag alone.
	 */
	public EventManager notifEvent(IEVENT_TAG pEventTag) {

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITHOUT_PARAM, null), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;

	}

	/**
	 * A duration of -1 or less is read by EventService as absent. A duration of 0 still counts and
	 * selects the duration constructor.
	 */
	public EventManager notifEventWithDurationAndProperty(IEVENT_TAG pEventTag, String pEventParam, long pDuration, Object... properties) {
		JSONObject properJs = new JSONObject();
		try {
			// Keys follow argument position, and nulls are skipped without renumbering: properties
			// ("a", null, 7) give {"property1":"a","property3":7}. A JSONException only stops the
			// loop; the JSON built so far is still sent.
			for (int i = 0, size = properties.length; i < size; ++i) {
				if (properties[i] != null) {
					properJs.put("property" + (i + 1), properties[i]);
				}
			}
		} catch (JSONException pE) {
			MJLogger.e("EventManager", pE);
		}
		Bundle indata = new Bundle(3);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventParam);
		indata.putLong(EventService.EVENT_PARAMS_DURATION, pDuration);
		// The JSON travels as a string and is parsed back into a JSONObject by EventService on the
		// worker thread.
		indata.putString(EventService.EVENT_PARAMS_JSON, properJs.toString());

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_DURATION_AND_JSON, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;

	}

	/**
	 * Reuses the duration-and-JSON type code but puts no duration. EventService therefore reads
	 * the default -1 and builds the entity without a duration.
	 */
	public EventManager notifEventWithProperty(IEVENT_TAG pEventTag, String pEventParam, Object... properties) {
		JSONObject properJs = new JSONObject();
		try {
			for (int i = 0, size = properties.length; i < size; ++i) {
				if (properties[i] != null) {
					properJs.put("property" + (i + 1), properties[i]);
				}
			}
		} catch (JSONException pE) {
			MJLogger.e("EventManager", pE);
		}
		Bundle indata = new Bundle(3);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventParam);
		indata.putString(EventService.EVENT_PARAMS_JSON, properJs.toString());
		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_DURATION_AND_JSON, indata), ThreadType.EVENT, ThreadPriority.NORMAL);
		return sInstance;
	}

	/**
	 * No duration key is set, so EventService picks the string-only constructor.
	 */
	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventParams) {
		Bundle indata = new Bundle(1);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventParams);

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_STRING_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	/**
	 * Shares its type code with the string-only overload. EventService tells the two apart by
	 * whether the stored duration is greater than -1.
	 */
	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventParams, long pDuration) {
		Bundle indata = new Bundle(2);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventParams);
		indata.putLong(EventService.EVENT_PARAMS_DURATION, pDuration);

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_STRING_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	public EventManager notifEvent(IEVENT_TAG pEventTag, EventParams pEventParams) {
		Bundle indata = new Bundle(1);
		// Stored as a Serializable and cast back to EventParams by EventService.
		indata.putSerializable(EventService.EVENT_PARAMS_SP, pEventParams);

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_SP_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventParams, EventParams pEventParams2) {
		Bundle indata = new Bundle(2);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventParams);
		indata.putSerializable(EventService.EVENT_PARAMS_SP, pEventParams2);

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_STRING_SP_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	/**
	 * pJson must be non-null here, unlike the String-and-JSON overload below, which leaves the key
	 * unset for a null value.
	 */
	public EventManager notifEvent(IEVENT_TAG pEventTag, EventParams pEventParams, JSONObject pJson) {
		Bundle indata = new Bundle(2);
		indata.putSerializable(EventService.EVENT_PARAMS_SP, pEventParams);
		indata.putString(EventService.EVENT_PARAMS_JSON, pJson.toString());

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_SP_JSON_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventStr, JSONObject pJson) {
		Bundle indata = new Bundle(2);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventStr);
		if (null != pJson) {
			indata.putString(EventService.EVENT_PARAMS_JSON, pJson.toString());
		}

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_STRING_JSON_PARAMS, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventStr, long pDuration, JSONObject pJson) {
		Bundle indata = new Bundle(3);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventStr);
		indata.putLong(EventService.EVENT_PARAMS_DURATION, pDuration);
		indata.putString(EventService.EVENT_PARAMS_JSON, pJson.toString());

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_DURATION_AND_JSON, indata), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

	/**
	 * pJson must be non-null. The map does not go into the Bundle; it is passed by reference to
	 * the EventService constructor, so the worker reads the caller's map object.
	 */
	public EventManager notifEvent(IEVENT_TAG pEventTag, String pEventStr, long pDuration, JSONObject pJson, Map<String, Object> pExtras) {

		Bundle indata = new Bundle(4);
		indata.putString(EventService.EVENT_STRING_PARAMS, pEventStr);
		indata.putLong(EventService.EVENT_PARAMS_DURATION, pDuration);
		indata.putString(EventService.EVENT_PARAMS_JSON, pJson.toString());

		MJPools.executeWithMJThreadPool(new EventService(pEventTag, EventService.EVENT_WITH_DURATION_AND_JSON_AND_MAP, indata, pExtras), ThreadType.EVENT, ThreadPriority.NORMAL);

		return sInstance;
	}

}
