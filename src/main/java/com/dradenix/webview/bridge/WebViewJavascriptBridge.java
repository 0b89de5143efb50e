/*
 * Sending side of the bridge, with or without a reply callback.
 */
package com.dradenix.webview.bridge;

public interface WebViewJavascriptBridge {
	public void send(String data);// 没有handlerName

	public void send(String data, CallBackFunction responseCallback);
}
