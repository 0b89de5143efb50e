/*
 * Callbacks for login, points refresh and code copying, which the page's JavaScript bridge invokes
 * on the UI thread.
 */
package com.dradenix.credit;

import android.webkit.WebView;

public interface CreditsH5Listener
{

	public abstract void onCopyCode(WebView webView, String password);

	public abstract void onLocalRefresh(final WebView webView, final String fromUrl);

	public abstract void onLoginClick(WebView webView, String url);

}
