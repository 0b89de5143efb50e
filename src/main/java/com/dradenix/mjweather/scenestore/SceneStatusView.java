/*
 * Wraps the status controls of the scene detail page and maps a SceneStatus onto them.
 * updateStatus sets the label, the width of the progress bar and whether the controls can be
 * tapped. hideVip removes the VIP marker entirely.
 */
package com.dradenix.mjweather.scenestore;

import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.scenestore.model.SceneStatus;

import moji.com.mjweather.R;

public class SceneStatusView {
    private View actionView;
    private TextView statusText;
    private View progressView;
    private View vipView;

    /**
     * Enables or disables the label, the action view and the VIP marker together.
     */
    private void setControlsEnabled(boolean enabled) {
        statusText.setEnabled(enabled);
        actionView.setEnabled(enabled);
        vipView.setEnabled(enabled);
    }

    public SceneStatusView(View actionView, TextView statusText, View progressView, View vipView) {
        this.actionView = actionView;
        this.statusText = statusText;
        this.progressView = progressView;
        this.vipView = vipView;
    }

    public void hideVip() {
        vipView.setVisibility(View.GONE);
    }

    /**
     * An in-use scene disables the controls, and every other status enables them.
     */
    public void updateStatus(SceneStatus detailStatus) {
        switch (detailStatus.mSTATUS) {
            case UN_USING:
                statusText.setText(R.string.scene_status_downloaded);
                progressView.setScaleX(0);
                setControlsEnabled(true);
                break;
            case USING:
                statusText.setText(R.string.scene_status_using);
                progressView.setScaleX(0);
                setControlsEnabled(false);
                break;
            case UN_DOWNLOAD:
                statusText.setText(R.string.scene_status_undownload);
                progressView.setScaleX(0);
                setControlsEnabled(true);
                break;
            case DOWNLOADING:
                statusText.setText(R.string.scene_status_downloading);
                // The progress value is used directly as the horizontal scale, so 0.5 draws the
                // bar at half its width; every other status uses 0, which hides it.
                progressView.setScaleX(detailStatus.mDownloadProgress);
                setControlsEnabled(true);
                break;
            default:
                break;
        }
        // Asks for a new layout because the new label text may change its width.
        statusText.requestLayout();
    }
}
