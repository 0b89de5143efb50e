/*
 * Builds the daily detail request for horoscope and calendar data. The flags and calendar day are
 * always sent; the constellation and city ids are optional.
 */
package com.dradenix.http.sch;

import android.text.TextUtils;

/**
 * 星座运程
 *
 */
public class ConstellationRequest extends SchBaseRequest<DailyDetailEntity> {
	
    public ConstellationRequest(int isConstell,int isCalendar,String constellId, long calendarDay, String cityId) {
		super("json/third/daily_detail");
		addKeyValue("is_constell", isConstell);
		addKeyValue("is_calendar", isCalendar);
		// A null or empty id leaves the key out entirely rather than sending an empty value.
		if (!TextUtils.isEmpty(constellId)) {
			addKeyValue("constell_id", constellId);
		}
		addKeyValue("calendar_day", calendarDay);
		if (!TextUtils.isEmpty(cityId)) {
			addKeyValue("city_id", cityId);
		}
	}

}
