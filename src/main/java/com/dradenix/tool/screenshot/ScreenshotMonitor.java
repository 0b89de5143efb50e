/*
 * Watches the external images MediaStore and, when the newest image's file path contains a
 * screenshot keyword, hands that path to the registered listener. startScreenshotMonitor registers
 * the observer once, and stopScreenshotMonitor unregisters it so it can be restarted later. The
 * observer queries the changed URI, filters the path, and posts message 1 with the path to
 * MyHandler. MyHandler calls back through a weak reference, so a queued message does not keep the
 * monitor alive. setDoTakeScreenshot must be called before a screenshot arrives, because
 * notifyCapture calls the listener directly. startCapturePreview separately opens a capture screen
 * with URL, type and height extras.
 */
package com.dradenix.tool.screenshot;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

/**
 * class desc：监控截屏
 */
public class ScreenshotMonitor {

	//监控截屏文件路径
	private final String[] screenshotKeywords = {"screenshot", "截屏", "screen_shot", "screen-shot", "screen shot", "screencapture",
			"screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};
	private Context context;
	private boolean monitoring = false;
	private ContentObserver contentObserver;
	private MyHandler handler;
	private TakeScreenshotListener captureListener;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this
	 * constructor must run on a thread that has one. Both onChange and the listener callback then
	 * run on that thread.
	 */
	public ScreenshotMonitor() {
		context = AppDelegate.getAppContext();
		handler = new MyHandler(this);
		contentObserver = new MyContentObserver(handler);
	}

	/**
	 * Static so it holds no implicit reference to the monitor. A null weak reference means the
	 * monitor was collected, and the message is dropped.
	 */
	static class MyHandler extends Handler {
		private WeakReference<ScreenshotMonitor> monitorRef;

		public MyHandler(ScreenshotMonitor monitor) {
			monitorRef = new WeakReference<>(monitor);
		}

		@Override
		public void handleMessage(Message msg) {
			ScreenshotMonitor monitor = monitorRef.get();
			if (monitor == null) {
				return;
			}
			if (msg.what == 1) {
				monitor.notifyCapture(msg.obj);
			}
		}
	}

	private class MyContentObserver extends ContentObserver {
		private Handler handler;

		public MyContentObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// Only the images table URI or a URI beneath it passes; anything else, including a
			// null or empty URI, is ignored before any query.
			if (uri == null || TextUtils.isEmpty(uri.toString()) || !uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + ".*")) {
				return;
			}
			MJLogger.i("ScreenshotMonitor", "------------------ take_screen_shot_change 1:" + uri.toString());
			Cursor cursor = null;
			try {
				String[] projection = {MediaStore.Images.Media.DATA};
				// The sort order carries "limit 1" so only the newest row by date_added is read.
				// When the URI names the whole table, this picks the latest image.
				cursor = context.getContentResolver().query(uri,
						projection, null, null,
						"date_added desc limit 1");
				if (cursor != null && cursor.moveToFirst()) {
					int data_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String path = cursor.getString(data_index);
					if (!isScreenshotPath(path)) {
						return;
					}
					// Drops a queued but undelivered notification, so a burst of changes for the
					// same screenshot reports only the latest path.
					handler.removeMessages(1);
					Message msg = new Message();
					msg.obj = path;
					MJLogger.d("ScreenshotMonitor", "------------------take_screen_shot_change 2:" + path);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				MJLogger.e("ScreenshotMonitor", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			super.onChange(selfChange, uri);
		}

		private boolean isScreenshotPath(String path) {
			MJLogger.i("ScreenshotMonitor", "take_screen_shot_change 3:" + path);
			// Lower-cased so keywords match regardless of case; for example
			// "/Pictures/Screenshots/a.png" becomes "/pictures/screenshots/a.png", which contains
			// "screenshot".
			path = path.toLowerCase();
			for (String keyWord : screenshotKeywords) {
				if (path.contains(keyWord)) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * A null payload is ignored. A non-null payload is always the path String posted by onChange.
	 */
	private void notifyCapture(Object msg) {
		if (msg != null) {
			String msgStr = (String) msg;
			captureListener.onCapture(msgStr);
		}
	}

	public void setDoTakeScreenshot(TakeScreenshotListener listener) {
		captureListener = listener;
	}

	/**
	 * CAPTURE_URL, SCREEN_TYPE and IMG_HEIGHT are the extra keys that startCapturePreview writes.
	 */
	public static final String CAPTURE_URL = "capture_url";
	public static final String SCREEN_TYPE = "screen_type";
	public static final String IMG_HEIGHT = "img_height";
	public static final String TYPE_AQI_DETAIL = "screenshot_aqi_detail";
	public static final String TYPE_WEATHER_DETAIL = "screenshot_weather_detail";
	public static final String TYPE_WEATHER_ALERT = "screenshot_alert";
	public static final String TYPE_SHORT_TIME = "screenshot_short_time";
	public static final String TYPE_WEATHER = "screenshot_weather";
	public static final String TYPE_FEEDBACK = "screenshot_feedback";

	/**
	 * Does nothing unless activity is non-null and captureUrl is non-empty. The screen is
	 * addressed by class name, and passing 0, 0 to overridePendingTransition suppresses the
	 * transition animation.
	 */
	public void startCapturePreview(Activity activity, String captureUrl, String screenType, int ht) {
		if (null != activity && !TextUtils.isEmpty(captureUrl)) {
			ComponentName componentName = new ComponentName(activity, "com.dradenix.mjweather.share.CaptureActivity");
			Intent intent = new Intent();
			intent.putExtra(CAPTURE_URL, captureUrl);
			intent.putExtra(SCREEN_TYPE, screenType);
			intent.putExtra(IMG_HEIGHT, ht);
			intent.addFlags(536870912);
			intent.setComponent(componentName);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		}

	}

	/**
	 * The monitoring flag prevents registering the same observer twice. Passing true also delivers
	 * changes for individual item URIs beneath the table.
	 */
	public void startScreenshotMonitor() {
		if (monitoring) {
			return;
		}
		monitoring = true;
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
	}

	public void stopScreenshotMonitor() {
		MJLogger.i("ScreenshotMonitor", "--------------stopScreenshotMonitor");
		// Unregisters without checking monitoring. Clearing the flag afterwards lets a later start
		// register again.
		context.getContentResolver().unregisterContentObserver(contentObserver);
		monitoring = false;
	}

	public interface TakeScreenshotListener {
		void onCapture(String screenPath);
	}

}
