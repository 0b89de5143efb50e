/*
 * Adds long-press image saving to a WebView. init installs a gesture detector as the view's touch
 * listener. A long press on an image passes the image address from the hit test to a shared save
 * dialog and shows it. Any new touch-down closes the dialog.
 */
package com.dradenix.webview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.tool.log.MJLogger;

public class WebImageUtil {

    private final ImageSaveDialog saveDialog;
    private final Context appContext;

    public WebImageUtil(FragmentActivity activity) {
        // The application context, not the activity, is used to build the gesture detector.
        this.appContext = activity.getApplicationContext();
        saveDialog = new ImageSaveDialog(activity);
    }

    public void dismiss() {
        saveDialog.dismiss();
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch closes any open dialog before the gesture goes on.
            dismiss();
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                // webView is set only by init, so this listener depends on init having run.
                WebView.HitTestResult result = webView.getHitTestResult();
                int type = result.getType();
                switch (type) {
                    // Plain images and linked images both count. For these, getExtra holds the
                    // image address.
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        setData(result.getExtra());
                        show();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                MJLogger.e("WebView", ex);
            }
            super.onLongPress(e);
        }
    };

    public void setData(String imageUrl) {
        saveDialog.setImageUrl(imageUrl);
    }

    private WebView webView;

    public void show() {
        // Skips show when the dialog is already visible, so repeated long presses open one dialog.
        if (!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    public void init(WebView webView) {
        this.webView = webView;

        final GestureDetector gestureScanner = new GestureDetector(appContext, gestureListener);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector reports an event as handled, the WebView's own touch handling
                // does not receive it.
                return gestureScanner.onTouchEvent(event);
            }
        });

    }
}
