/*
 * Receiver that sends an event as real-time JSON. Filtered events are dropped after a debug log.
 * Invalid entities go to EventWriterHelper flagged true. An event whose JSON conversion returns
 * null is dropped.
 */
package com.dradenix.statistics;

import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.statistics.fliter.LogFilterManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

class EventRTServerHelper implements EventHelper {

	@Override
	public void onEvent(EventEntity entity) {

		if (LogFilterManager.getInstance().beFiltered(entity)) {
			MJLogger.d("EventRTServerHelper", "被过滤 " + entity.toServerString());
			return;
		}
		if (!entity.isValid()) {
			EventWriterHelper.sendInvalidEntity(new InvalidEntity(entity, true));
			return;
		}
		JSONObject jsonObject = entity.toRTJSONObject();
		if (null == jsonObject) {
			return;
		}
		EventWriterHelper.sendEventLog(jsonObject.toString());

	}
}
