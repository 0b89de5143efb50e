/*
 * Callback with two outcomes: failure, or a ShareContentConfig to share.
 */
package com.dradenix.webview.event;

import com.dradenix.share.entity.ShareContentConfig;

public interface ShareBack {
	void fail();

	void share(ShareContentConfig contentConfig);
}
