/*
 * Carries a result code and a mobile number as one event object.
 */
package com.dradenix.webview.event;

public class BindPhoneEvent {
	public int mCode;
	public String mMobile;

	public BindPhoneEvent(int code, String mobile) {
		this.mCode = code;
		this.mMobile = mobile;
	}
}
