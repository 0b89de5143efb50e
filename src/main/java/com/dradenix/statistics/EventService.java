/*
 * Worker task that turns a tag, a type code and a Bundle into an EventEntity, then delivers it to
 * every receiver the tag lists. EventManager fills the Bundle under the key constants here and
 * queues the task on a thread pool. run chooses the EventEntity constructor from the type code and
 * from which values the Bundle holds. Each receiver class is instantiated by reflection for each
 * event, so every event gets fresh receiver objects.
 */
package com.dradenix.statistics;

import android.os.Bundle;

import com.dradenix.tool.log.MJLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventService implements Runnable {

	private IEVENT_TAG eventTag = null;
	private int eventType = -1;
	private Bundle bundle;

	/**
	 * Type codes set by EventManager. Any other value falls to the default branch and builds a
	 * tag-only entity.
	 */
	static final int EVENT_WITHOUT_PARAM = 1;
	static final int EVENT_WITH_STRING_PARAMS = 2;
	static final int EVENT_WITH_SP_PARAMS = 3;
	static final int EVENT_WITH_STRING_SP_PARAMS = 4;
	static final int EVENT_WITH_SP_JSON_PARAMS = 5;
	static final int EVENT_WITH_STRING_JSON_PARAMS = 6;
	static final int EVENT_WITH_DURATION_AND_JSON = 7;
	static final int EVENT_WITH_DURATION_AND_JSON_AND_MAP = 8;

	/**
	 * Bundle keys shared with EventManager; the writing and reading sides must use these same
	 * constants.
	 */
	public static final String EVENT_STRING_PARAMS = "key_event_params";
	public static final String EVENT_PARAMS_SP = "key_event_sp";
	public static final String EVENT_PARAMS_JSON = "key_event_json";
	public static final String EVENT_PARAMS_DURATION = "key_event_duration";
	/**
	 * Set only by the four-argument constructor and read only for
	 * EVENT_WITH_DURATION_AND_JSON_AND_MAP.
	 */
	private Map<String, Object> extras;

	public EventService(IEVENT_TAG pEventTag, int type, Bundle bundle) {
		this.eventTag = pEventTag;
		this.eventType = type;
		this.bundle = bundle;
	}
	public EventService(IEVENT_TAG pEventTag, int type, Bundle bundle,Map<String, Object> extras) {
		this(pEventTag,type,bundle);
		this.extras=extras;
	}

	@Override
	public void run() {
		// Without a tag there are no receivers to look up, so the task ends silently.
		if (null == eventTag) {
			return;
		}

		EventEntity entity;

		switch (eventType) {
		case EVENT_WITHOUT_PARAM:
			entity = new EventEntity(eventTag);
			break;
		case EVENT_WITH_STRING_PARAMS:
			// Every Bundle-based type ends the task without reporting when the Bundle is missing.
			if (null == bundle) {
				return;
			}
			String pParams = bundle.getString(EVENT_STRING_PARAMS);
			// -1 is the absent marker. A missing key or any value of -1 or less gives the entity
			// without duration; 0 or more uses the duration constructor.
			long duration = bundle.getLong(EVENT_PARAMS_DURATION, -1);
			if (duration > -1) {
				entity = new EventEntity(this.eventTag, pParams, duration);
			} else {
				entity = new EventEntity(this.eventTag, pParams);
			}
			break;
		case EVENT_WITH_SP_PARAMS:
			if (null == bundle) {
				return;
			}
			EventParams pParams1 = (EventParams) bundle.getSerializable(EVENT_PARAMS_SP);
			entity = new EventEntity(this.eventTag, pParams1);
			break;
		case EVENT_WITH_STRING_SP_PARAMS:
			if (null == bundle) {
				return;
			}
			String eventStr = bundle.getString(EVENT_STRING_PARAMS);
			EventParams pParams2 = (EventParams) bundle.getSerializable(EVENT_PARAMS_SP);
			entity = new EventEntity(this.eventTag, eventStr, pParams2);
			break;
		case EVENT_WITH_SP_JSON_PARAMS:
			if (null == bundle) {
				return;
			}
			EventParams params = (EventParams) bundle.getSerializable(EVENT_PARAMS_SP);
			JSONObject js = null;
			try {
				// A parse failure is logged, and the entity is still built with a null JSON object
				// instead of being dropped.
				js = new JSONObject(bundle.getString(EVENT_PARAMS_JSON));
			} catch (JSONException e) {
				MJLogger.e("EventService", e);
			}
			entity = new EventEntity(this.eventTag, params, js);
			break;
		case EVENT_WITH_STRING_JSON_PARAMS:
			if (null == bundle) {
				return;
			}
			String paramStr = bundle.getString(EVENT_STRING_PARAMS);
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(bundle.getString(EVENT_PARAMS_JSON));
			} catch (JSONException e) {
				MJLogger.e("EventService", e);
			}
			entity = new EventEntity(this.eventTag, paramStr, jsonObj);
			break;
		case EVENT_WITH_DURATION_AND_JSON:
			if (null == bundle) {
				return;
			}
			String paramStr1 = bundle.getString(EVENT_STRING_PARAMS);
			JSONObject jsonObj1 = null;
			try {
				jsonObj1 = new JSONObject(bundle.getString(EVENT_PARAMS_JSON));
			} catch (JSONException e) {
				MJLogger.e("EventService", e);
			}
			// notifEventWithProperty arrives here with no duration key, so it takes the
			// constructor without duration.
			duration = bundle.getLong(EVENT_PARAMS_DURATION, -1);
			if (duration > -1) {
				entity = new EventEntity(this.eventTag, paramStr1, duration, jsonObj1);
			} else {
				entity = new EventEntity(this.eventTag, paramStr1, jsonObj1);
			}
			break;
		case EVENT_WITH_DURATION_AND_JSON_AND_MAP:
			if (null == bundle) {
				return;
			}
			String paramStr2 = bundle.getString(EVENT_STRING_PARAMS);
			JSONObject jsonObj2 = null;
			try {
				jsonObj2 = new JSONObject(bundle.getString(EVENT_PARAMS_JSON));
			} catch (JSONException e) {
				MJLogger.e("EventService", e);
			}
			duration = bundle.getLong(EVENT_PARAMS_DURATION, -1);
			if (duration > -1) {
				// extras comes from the field, not from the Bundle.
				entity = new EventEntity(this.eventTag, paramStr2, duration, jsonObj2, extras);
			} else {
				entity = new EventEntity(this.eventTag, paramStr2, jsonObj2, extras);
			}
			break;
		default:
			// 其他类型的
			entity = new EventEntity(this.eventTag);
			break;
		}
		try {
			// Receivers run in array order on this worker thread. An InstantiationException or
			// IllegalAccessException stops the loop, so later receivers miss the event; the error
			// is logged and also posted through postCatchedException.
			EVENT_RECEIVER[] receivers = this.eventTag.getNodes();
			EventHelper mHelper;
			for (EVENT_RECEIVER temp : receivers) {
				// Creating the helper by reflection requires the receiver class to have an
				// accessible no-argument constructor.
				mHelper = temp.mReceiverClz.newInstance();
				mHelper.onEvent(entity);
			}
		} catch (InstantiationException e) {
			MJLogger.e("EventService", e);
			MJLogger.postCatchedException(e);
		} catch (IllegalAccessException e) {
			MJLogger.e("EventService", e);
			MJLogger.postCatchedException(e);
		}

	}

}
