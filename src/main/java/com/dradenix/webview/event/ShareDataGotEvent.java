/*
 * Wraps one WebShareData so it travels as a single event object, read back through
 * getWebShareData.
 */
package com.dradenix.webview.event;

import com.dradenix.webview.data.WebShareData;

public class ShareDataGotEvent {
	private WebShareData webShareData;

	public ShareDataGotEvent(WebShareData webShareData){
		this.webShareData = webShareData;
	}

	public WebShareData getWebShareData(){
		return this.webShareData;
	}
}
