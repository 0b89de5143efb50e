/*
 * Declares one no-argument callback, doIt, for a caller to run.
 */
package com.dradenix.webview.event;

public interface LoadJsBack {
	public void doIt();
}
