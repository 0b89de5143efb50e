package com.dradenix.mjweather.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.tool.log.MJLogger;

/**
 * The loading dialog of the feed pages. A dialog shown with a minimum time stays up at least that
 * long: a dismiss that comes earlier is carried out when the time is over. Showing it again while it
 * is up only updates the minimum time.
 */
class FeedLoadingDialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MJDialog mDialog;
    private long mShownAt;
    private long mMinShowTime;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismissNow();
        }
    };

    void show(Context context, String message, long minShowTime) {
        if (context == null) {
            return;
        }
        mHandler.removeCallbacks(mDismiss);
        mMinShowTime = Math.max(0L, minShowTime);
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        try {
            mDialog = new MJDialogLoadingControl.Builder(context)
                    .loadingMsg(message == null ? "" : message)
                    .build();
            mDialog.show();
            mShownAt = SystemClock.uptimeMillis();
        } catch (Exception e) {
            // The window may already be gone.
            MJLogger.e("FeedLoadingDialog", e);
            mDialog = null;
        }
    }

    void dismiss() {
        if (mDialog == null) {
            return;
        }
        long left = mMinShowTime - (SystemClock.uptimeMillis() - mShownAt);
        mHandler.removeCallbacks(mDismiss);
        if (left > 0) {
            mHandler.postDelayed(mDismiss, left);
        } else {
            dismissNow();
        }
    }

    void release() {
        mHandler.removeCallbacks(mDismiss);
        dismissNow();
    }

    private void dismissNow() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                MJLogger.e("FeedLoadingDialog", e);
            }
            mDialog = null;
        }
    }
}
