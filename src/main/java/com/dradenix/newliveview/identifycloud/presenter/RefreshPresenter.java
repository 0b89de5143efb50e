/*
 * Shows a centred refresh animation inside a container and keeps it on screen for at least
 * minDuration. setContentView must run first, because every other method uses the container or
 * refreshControl it sets. startAnimation records when the animation began and cancels any hide
 * still waiting. stopRefresh hides at once if enough time has passed, or posts a delayed hide for
 * the rest of the time.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.dradenix.base.MJPresenter;
import com.dradenix.swiperefreshlayout.RefreshView;
import com.dradenix.swiperefreshlayout.ViewControl;

public class RefreshPresenter extends MJPresenter {
    private Context context;
    private FrameLayout container;
    private ViewControl refreshControl;
    /**
     * In milliseconds.
     */
    private long minDuration = 800;
    /**
     * Set by startAnimation. If stopRefresh runs without it, startTime is still 0, the elapsed
     * time is huge, and the view hides at once.
     */
    private long startTime;
    private Runnable pendingHide;

    public RefreshPresenter(Context context, ICallback callback) {
        super(callback);
        this.context = context;
    }

    private void hideRefreshView() {
        // Stops the animation before hiding, so it does not keep running while the view is gone.
        refreshControl.stopAction();
        container.setVisibility(View.GONE);
    }

    public void setContentView(FrameLayout container) {
        this.container = container;
        this.refreshControl = new RefreshView(context);

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        View contentView = refreshControl.create();
        // The text is centred while idle; startAnimation moves it to the bottom.
        refreshControl.refreshTextViewGravity(Gravity.CENTER);
        this.container.addView(contentView, lp);
    }

    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public void showTipText(@StringRes int resId) {
        refreshControl.showTipText(resId);
    }

    public void startAnimation() {
        // Without this, a hide posted by an earlier stopRefresh could hide the animation that is
        // about to start.
        if (pendingHide != null) {
            container.removeCallbacks(pendingHide);
            pendingHide = null;
        }
        refreshControl.prepareAction();
        refreshControl.refreshTextViewGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        refreshControl.startAction();
        startTime = System.currentTimeMillis();
    }

    public void stopRefresh() {
        // Time since the last startAnimation.
        long time = System.currentTimeMillis() - startTime;
        if (time >= minDuration) {
            hideRefreshView();
        }
        else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    hideRefreshView();
                }
            };
            // For example, a stop at 300 ms hides the view 500 ms later. The posted runnable is
            // removed if startAnimation runs again in between.
            pendingHide = runnable;
            container.postDelayed(runnable, minDuration - time);
        }
    }
}
