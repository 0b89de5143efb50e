/*
 * Shows and hides one loading dialog for an activity context and can keep it on screen for a
 * minimum time. showLoading builds the dialog lazily and records when it was shown and for how
 * long it must stay. hideLoading either dismisses at once or posts a delayed message with what =
 * 1, which the handler turns into a dismissLoading call. A new showLoading removes any pending
 * message so that an earlier hide cannot close the new display.
 */
package com.dradenix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.dialog.control.MJDialogLoadingControl;

public class LoadingViewDelegate {

    private Context context;

    private MJDialog dialog;

    /**
     * Only a positive value is enforced; -1 or 0 means the dialog may close at once.
     */
    private long minShowMillis = -1;

    private long showStartMillis = -1;

    private ILoadingDialogCallback dismissCallback;

    public LoadingViewDelegate(Context context) {
        this.context = context;
        // A null context passes this check; later the cast yields null and every show or dismiss
        // step is skipped.
        if (context != null && !(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Please use right param for Context,it accept Activity type not application context");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dismissLoading();
            }
        }
    };


    /**
     * hide loading view
     */
    public void hideLoading() {
        hideLoading(null);
    }


    /**
     * hide loading view
     *
     * @param dismissCallback dismissCallback
     */
    public void hideLoading(ILoadingDialogCallback dismissCallback) {
        // The callback is stored before any early return so the delayed path still fires it; a
        // later hideLoading call replaces it.
        this.dismissCallback = dismissCallback;
        if (dialog != null) {
            if (minShowMillis > 0 && showStartMillis > 0) {
                long difference = System.currentTimeMillis() - showStartMillis;
                // With minShowMillis 1000 and a show 300 ms ago, difference is 300 and the dismiss
                // is posted 700 ms later.
                if (difference < minShowMillis) {
                    dismissHandler.sendEmptyMessageDelayed(1, minShowMillis - difference);
                    return;
                }
            }
            dismissLoading();
        } else {
            dismissLoading();
        }
    }

    /**
     * show loading view
     *
     * @param msg loading msg
     */
    public void showLoading(String msg) {
        showLoading(msg, 0);
    }

    /**
     * show loading view
     *
     * @param msg         loading msg
     * @param minShowTime If the setting value is greater than 0, it is the minimum loading effect
     */
    public void showLoading(String msg, long minShowTime) {
        dismissHandler.removeMessages(1);
        Activity activity = (FragmentActivity) context;
        if (activity != null && !activity.isFinishing()) {
            if (dialog == null) {

                dialog = new MJDialogLoadingControl.Builder(context)
                        .loadingMsg(msg)
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .build();
            }
            dialog.show();
        }
        // The timing is recorded even when the activity is finishing and nothing was shown.
        this.minShowMillis = minShowTime;
        this.showStartMillis = System.currentTimeMillis();
    }

    private void dismissLoading() {
        Activity activity = (FragmentActivity) context;
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
            // Clearing the reference makes the next showLoading build a fresh dialog with its new
            // message.
            dialog = null;
        }

        // The callback fires even when no dialog existed, as long as the activity is alive, and is
        // cleared so it fires once.
        if (dismissCallback != null && activity != null && !activity.isFinishing()) {
            dismissCallback.onDialogDismiss();
            dismissCallback = null;
        }
    }


    public interface ILoadingDialogCallback {
        void onDialogDismiss();
    }

}
