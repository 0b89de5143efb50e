/*
 * Reads and writes per-position operation event state in a private SharedPreferences file. The
 * last event ID and a show count are keyed by page code, region code and city ID, and a last
 * request time is keyed by page and region IDs only. Each getter returns a default when the
 * position, its page or region, or an ID is missing: -1 for the event ID, 0 otherwise. Each setter
 * writes nothing on such input.
 */
package com.dradenix.opevent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;

public class OperationEventPreference {
	private SharedPreferences preferences;

	private OperationEventPreference(Context context) {
		if (null == context) {
			context = AppDelegate.getAppContext();
		}
		preferences = context.getSharedPreferences(getPreferenceName(), getFileMode());
	}

	private String getPreferenceName() {
		return PreferenceNameEnum.OPERATION_EVENT.toString();
	}

	/**
	 * Builds a new object on every call instead of caching one. A null context falls back to the
	 * application context.
	 */
	public static OperationEventPreference getInstance(Context context) {
		if (null == context) {
			context = AppDelegate.getAppContext();
		}
		return new OperationEventPreference(context);
	}

	private int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	/**
	 * @param position 位置
	 * @return
	 */
	public int getLaseEventID(OperationEventPosition position) {
		int result = -1;
		if (position != null && position.getPage() != null && position.getRegion() != null) {
			// The key is "eventid" + page code + region code + city ID. For example, page "w",
			// region "#1" and city "101" give "eventidw#1101".
			result = preferences.getInt("eventid" + position.getPage().getPageStr() + position.getRegion()
					.getRegionStr() + position.getCityID(), -1);
		}
		return result;
	}

	/**
	 * @param pageID   page ID
	 * @param regionID region ID
	 * @return
	 */
	public long getLastRequestTime(String pageID, String regionID) {
		long result = 0;
		if (!TextUtils.isEmpty(pageID) && !TextUtils.isEmpty(regionID)) {
			// This key has no city part, so all cities share one request time for a page and
			// region.
			result = preferences.getLong("showtime" + pageID + regionID, 0);
		}
		return result;
	}

	/**
	 * @param position 位置
	 * @return
	 */
	public int getShowCount(OperationEventPosition position) {
		int result = 0;
		if (position != null && position.getPage() != null && position.getRegion() != null) {
			result = preferences.getInt("showcount" + position.getPage().getPageStr() + position.getRegion()
					.getRegionStr() + position.getCityID(), 0);
		}
		return result;
	}

	/**
	 * @param position 位置
	 */
	public void increaseShowCount(OperationEventPosition position) {
		if (position != null && position.getPage() != null && position.getRegion() != null) {
			// Reads the stored count, then writes count plus one through setShowCount.
			int count = getShowCount(position);
			setShowCount(position, ++count);
		}
	}

	/**
	 * @param position 位置
	 * @param eventID  活动id
	 */
	public void setCurrentEventID(OperationEventPosition position, int eventID) {
		// Event IDs of 0 or below are not stored, so a -1 from getLaseEventID means no event was
		// recorded.
		if (eventID > 0 && position != null && position.getPage() != null && position.getRegion() != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("eventid" + position.getPage().getPageStr() + position.getRegion().getRegionStr()
					+ position.getCityID(), eventID);
			editor.apply();
		}
	}

	/**
	 * @param pageID   page id
	 * @param regionID region id
	 * @param time     时间戳
	 */
	public void setLastRequestTime(String pageID, String regionID, long time) {
		if (time > 0 && !TextUtils.isEmpty(pageID) && !TextUtils.isEmpty(regionID)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("showtime" + pageID + regionID, time);
			editor.apply();
		}
	}

	/**
	 * @param position 位置
	 * @param count    数量
	 */
	public void setShowCount(OperationEventPosition position, int count) {
		// Negative counts are not stored. Zero is allowed, so passing 0 resets the counter.
		if (count >= 0 && position != null && position.getPage() != null && position.getRegion() != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("showcount" + position.getPage().getPageStr() + position.getRegion().getRegionStr()
					+ position.getCityID(), count);
			editor.apply();
		}
	}

}
