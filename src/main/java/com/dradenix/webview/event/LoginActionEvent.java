/*
 * Event object carrying a single integer code, fixed at construction.
 */
package com.dradenix.webview.event;

public class LoginActionEvent {
	public int mCode;

	public LoginActionEvent(int code) {
		this.mCode = code;
	}
}
