/*
 * Shows a remotely loaded image as a full-window overlay above an activity by adding a view
 * straight to the window manager, with a close button that removes it. showView sets the showing
 * flag, creates the window manager and params if needed, then inflates and adds the view. dismiss
 * removes the view and clears those fields, so the same instance can be shown again later. While
 * showing is true, further showView calls do nothing.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradenix.mjweathercorrect.R;
import com.squareup.picasso.Picasso;

public class DetailImagePreview {

    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View previewView;
    private boolean showing;
    private String imageUrl;


    public DetailImagePreview(Activity activity) {
        this.activity = activity;
    }

    /**
     * showing is cleared first so a later showView is accepted; the nulled fields are rebuilt
     * there.
     */
    private void dismiss() {
        showing = false;
        if (previewView != null) {
            windowManager.removeView(previewView);
        }

        windowManager = null;
        layoutParams = null;
        previewView = null;
    }

    private void createPreviewView() {
        previewView = LayoutInflater.from(activity).inflate(R.layout.view_correct_photo_preview, null);
        ClickListner listner = new ClickListner();
        previewView.findViewById(R.id.iv_close).setOnClickListener(listner);
        ImageView previewImage = previewView.findViewById(R.id.iv_preview);
        Picasso.get().load(imageUrl).into(previewImage);
    }

    /**
     * Only the close button is routed here; other ids are ignored.
     */
    class ClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            }
        }
    }

    public void showView(String url) {
        // Without an activity there is no window to attach to, so nothing is shown.
        if (activity == null) {
            showing = false;
            return;
        }
        if (showing) return;
        imageUrl = url;
        showing = true;
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }

        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        // An application-level window anchored top-left that fills the full width and height.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        createPreviewView();
        try {
            // The view is attached only while the activity is not finishing; any exception from
            // adding or measuring is swallowed.
            if (!activity.isFinishing()) {
                windowManager.addView(previewView, layoutParams);
                // Unspecified specs let the view measure its natural size.
                previewView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
        } catch (Exception e) {
        }
    }

}
