/*
 * Callback handed an ArrayList of ImageDetail entries in a single call.
 */
package com.dradenix.webview.event;

import com.dradenix.webview.asytask.ImageDetail;

import java.util.ArrayList;

public interface UpLoadListener {
	void upLoadNow(ArrayList<ImageDetail> mLocalUrls);
}
