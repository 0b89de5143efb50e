/*
 * Receiver that reads the entity's TD parameter string, or null when it has no EventParams. It
 * logs that string beside the lower-cased tag name, then calls the two-argument onEvent, which
 * returns at once on empty params.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

public class EventTDHelper implements EventHelper {

	@Override
	public void onEvent(EventEntity pEntity) {
		String params = null;
		if (null != pEntity.mEventParams) {
			params = pEntity.mEventParams.getTDParam();
		}
		MJLogger.d("EventTDHelper", pEntity.mEventTag.name().toLowerCase(Locale.CHINA) + ":" + params);
		onEvent(pEntity.mEventTag, params);
	}

	public void onEvent(IEVENT_TAG pEventTag, String pParams) {
		if (TextUtils.isEmpty(pParams)) {
			return;
		}
	}

}
