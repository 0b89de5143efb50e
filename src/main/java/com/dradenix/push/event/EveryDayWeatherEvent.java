/*
 * Holds one push message's title, content and type tag in public fields.
 */
package com.dradenix.push.event;

public class EveryDayWeatherEvent {
	public String title;
	public String content;
	public String msgType;

	public EveryDayWeatherEvent(String ti, String con, String tag) {
		title = ti;
		content = con;
		msgType = tag;
	}

}
