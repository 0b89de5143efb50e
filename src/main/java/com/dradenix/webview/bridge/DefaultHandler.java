/*
 * Handler used for bridge messages without a handler name: it logs the data and, when a reply
 * function is given, answers with a fixed text.
 */
package com.dradenix.webview.bridge;

import com.dradenix.tool.log.MJLogger;

public class DefaultHandler implements BridgeHandler {
	String tag = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		MJLogger.i(tag, "receive data" + data);
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}

}
