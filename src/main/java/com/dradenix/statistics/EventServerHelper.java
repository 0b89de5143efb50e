/*
 * Receiver that sends an event as its server string. The LogFilterManager check runs first.
 * Invalid entities then go to EventWriterHelper flagged false, and valid ones are logged and
 * passed to sendEventLog.
 */
package com.dradenix.statistics;

import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.statistics.fliter.LogFilterManager;
import com.dradenix.tool.log.MJLogger;

class EventServerHelper implements EventHelper {

	@Override
	public void onEvent(EventEntity entity) {
		if (LogFilterManager.getInstance().beFiltered(entity)) {
			MJLogger.d("EventServerHelper", "被过滤 " + entity.toServerString());
			return;
		}
		if (!entity.isValid()) {
			EventWriterHelper.sendInvalidEntity(new InvalidEntity(entity, false));
			return;
		}
		String logStr = entity.toServerString();
		MJLogger.i("EventServerHelper", logStr);

		EventWriterHelper.sendEventLog(logStr);
	}
}
