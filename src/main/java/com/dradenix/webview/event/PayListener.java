/*
 * Callback receiving a result string; JsPay passes its JSON reply text here.
 */
package com.dradenix.webview.event;

public interface PayListener {
	void paySucess(String result);
}
