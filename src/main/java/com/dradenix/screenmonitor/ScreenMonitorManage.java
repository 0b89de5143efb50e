/*
 * Watches for new screenshots and hands each one to a registered callback once its image file can
 * be loaded. addCaptureFunction replaces any earlier registration and starts a ScreenshotMonitor
 * whose capture events record the file path and start a Picasso fetch. A failed fetch is retried
 * through MHandler after 200 ms, a bounded number of times. On success the path is passed along
 * with the height of the content view's first child, or the device screen height if none is found.
 * disableCapture stops the monitor and drops the callback and the cached view.
 */
package com.dradenix.screenmonitor;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.screenshot.ScreenshotMonitor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

public class ScreenMonitorManage {

    private Handler handler;
    /**
     * Counts fetch attempts for the current screenshot and is reset to 1 for each new path.
     */
    private int retryCount = 1;

    /**
     * Path of the most recently handled screenshot, used to ignore a repeated event for the same
     * file.
     */
    public String mCurShotUri;
    private ScreenshotMonitor screenshotMonitor;
    private ScreenshotMonitorBack monitorCallback;
    private TakeScreenshotBack screenshotCallback;
    /**
     * Starts as the device screen height and is overwritten by the measured height of shotView
     * once one is found.
     */
    private int screenHeight;
    private View shotView;

    public ScreenMonitorManage() {
        screenHeight = DeviceTool.getScreenHeight();
        handler = new MHandler(this);
    }

    public void addTakeScreenshotListener(TakeScreenshotBack back) {
        screenshotCallback = back;
    }

    public void addCaptureFunction(ScreenshotMonitorBack back) {
        // Any earlier monitor is stopped first, so a null callback throws only after capture has
        // already been turned off.
        disableCapture();
        if (back == null) {
            throw new RuntimeException("ScreenshotMonitorBack is null!");
        }
        monitorCallback = back;
        startMonitoring(back.getCaptureType());
    }

    private void startMonitoring(String string) {
        screenshotMonitor = new ScreenshotMonitor();
        screenshotMonitor.startScreenshotMonitor();
        screenshotMonitor.setDoTakeScreenshot(new ScreenshotMonitor.TakeScreenshotListener() {
            @Override
            public void onCapture(String uri) {
                MJLogger.d("capture2uri", uri + "  " + mCurShotUri);
                // A second event for the same path is dropped, so the listener and the fetch run
                // once per file.
                if (uri.equals(mCurShotUri)) {
                    return;
                }
                if (screenshotCallback != null) {
                    // The listener receives the capture type given when monitoring started, not
                    // the file path.
                    screenshotCallback.onCapture(string);
                }
                mCurShotUri = uri;
                retryCount = 1;
                loadCapturedImage();
            }
        });
    }

    private void loadCapturedImage() {
        if (monitorCallback == null || screenshotMonitor == null) {
            return;
        }
        // NO_STORE keeps the fetched file out of Picasso's disk cache.
        Picasso.get().load("file://" + mCurShotUri)
                .networkPolicy(NetworkPolicy.NO_STORE).fetch(new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                MJLogger.d("capture2", "onSuccess: ");
                // Checked again because disableCapture may have run while the fetch was in flight.
                if (monitorCallback == null || screenshotMonitor == null) {
                    return;
                }

                // Removes a queued retry so the same file is not fetched and reported a second
                // time.
                handler.removeMessages(22);

                // The cast requires contentView() to be a ViewGroup; its first child is kept until
                // disableCapture clears it.
                if (shotView == null && monitorCallback.contentView() != null) {
                    View view = ((ViewGroup) monitorCallback.contentView()).getChildAt(0);
                    if (view != null) {
                        shotView = view;
                    }
                }

                if (shotView != null) {
                    screenHeight = shotView.getHeight();
                }

                monitorCallback.hasScreenBitmap(mCurShotUri, screenHeight);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // With retryCount starting at 1, failures of attempts 1 to 10 each queue a retry,
                // so at most eleven fetches are made per screenshot.
                if (retryCount > 10) {
                    return;
                }
                handler.sendEmptyMessageDelayed(22, 200);
                retryCount++;
                MJLogger.d("capture2", "onError: ");
            }
        });
    }

    public void disableCapture() {
        if (screenshotMonitor != null) {
            screenshotMonitor.stopScreenshotMonitor();
            screenshotMonitor = null;
        }
        monitorCallback = null;
        shotView = null;
    }

    private static class MHandler extends Handler {

        /**
         * A SoftReference lets the manager be collected while messages are still queued; once it
         * is cleared, a message does nothing.
         */
        private SoftReference<ScreenMonitorManage> managerRef;

        public MHandler(ScreenMonitorManage manage) {
            super();
            this.managerRef = new SoftReference<>(manage);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScreenMonitorManage monitorManage = managerRef.get();
            if (monitorManage == null) {
                return;
            }
            if (msg.what == 22) {
                monitorManage.loadCapturedImage();
            }
        }
    }
}
