/*
 * Holds the quality, URL and listener for an upload requested by a web page, and starts a
 * background task that uploads a list of images with them.
 */
package com.dradenix.webview.jsfunction;

import com.dradenix.camera.model.Image;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.asytask.UpLoadPhotosTask;
import com.dradenix.webview.event.UpLoadListener;

import java.util.ArrayList;

public class UpLoadPhoto {
	private UpLoadListener listener;
	private String uploadUrl;
	private int quality;
	/**
	 * This is built once per instance from the temp directory plus a fixed file name.
	 */
	public String path=FilePathUtil.getDirTemp()+"camaer_js.jpg";

	/**
	 * q is a fraction scaled to a whole-number quality: "0.85" becomes 85.0 and rounds to 85. A
	 * non-numeric q throws NumberFormatException.
	 */
	public void setData(String q, String url) {
		float qulitity = Float.valueOf(q);
		float result = qulitity * 100;
		int temp = Math.round(result);
		this.quality = Integer.valueOf(temp);
		this.uploadUrl = url;
	}

	public void setUpLoadListener(UpLoadListener upload) {
		this.listener = upload;
	}

	/**
	 * Call setData and setUpLoadListener first; otherwise quality is 0 and the URL and listener
	 * are null. Each call starts a new task on a normal thread.
	 */
	public void upLoad(ArrayList<Image> images) {
		UpLoadPhotosTask upLoadphotos = new UpLoadPhotosTask(ThreadPriority.BACKGROUND, quality, listener, uploadUrl,
				images);
		upLoadphotos.execute(ThreadType.NORMAL_THREAD);
	}

}
