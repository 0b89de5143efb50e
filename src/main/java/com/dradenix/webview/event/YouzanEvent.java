package com.dradenix.webview.event;

public class YouzanEvent {
	public String url;
	public boolean isNeedReport;


	/**
	 * @param url          youzan的跳转地址
	 * @param isNeedReport 是否是要上报的链接
	 */
	public YouzanEvent(String url, boolean isNeedReport) {
		this.url = url;
		this.isNeedReport = isNeedReport;
	}
}
