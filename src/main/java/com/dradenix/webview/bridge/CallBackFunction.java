/*
 * Receives the string result of a bridge call or reply.
 */
package com.dradenix.webview.bridge;

public interface CallBackFunction {

	public void onCallBack(String data);
}
