/*
 * Contract for handling page messages and replying through a callback.
 */
package com.dradenix.webview.bridge;

public interface BridgeHandler {
	public void handler(String data, CallBackFunction callBackFunction);
}
