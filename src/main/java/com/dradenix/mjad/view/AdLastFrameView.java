/*
 * Shows a translucent panel over a video ad in one of two modes: the ad's closing card, or the
 * mobile-data warning. setData stores the ad info, and each show method reads it at the moment it
 * is called, so call setData first. Each show method hides the other panel and then shows its own
 * panel and the overlay, so at most one panel is visible through those calls. The two visibility
 * getters report GONE for a panel whenever the overlay itself is hidden.
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdVideoExtendInfo;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

/**
 * Overlay of a video ad with two panels: the last-frame panel shown when the video ends (icon and
 * text of the ad, tapping it opens the ad) and the warning shown before playing on mobile data.
 * Showing either panel shows the overlay.
 */
public class AdLastFrameView extends RelativeLayout {

    /**
     * Tap on the last-frame panel.
     */
    public interface ILastFrameClick {
        void onLastFrameClick();
    }

    /**
     * Tap on "continue playing" of the mobile data warning.
     */
    public interface IGoOnPlayingVideo {
        void onContinueClick();
    }

    private final LinearLayout lastFramePanel;
    private final ImageView lastFrameIcon;
    private final TextView lastFrameText;
    private final LinearLayout netWarningPanel;
    private final TextView netWarningText;
    private final TextView continueButton;
    /**
     * Read only inside the show methods. Changing it later does not refresh a panel that is
     * already on screen.
     */
    private AdVideoExtendInfo data;

    public AdLastFrameView(Context context) {
        this(context, null);
    }

    public AdLastFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        // A clickable view consumes touches, so while the overlay is visible, taps do not reach
        // the video views beneath it.
        setClickable(true);
        lastFramePanel = newPanel(context);
        lastFrameIcon = new ImageView(context);
        // The icon is a fixed 48dp square, whatever the size of the loaded picture.
        lastFramePanel.addView(lastFrameIcon, new LinearLayout.LayoutParams(DeviceTool.dp2px(48), DeviceTool.dp2px(48)));
        lastFrameText = newText(context);
        lastFramePanel.addView(lastFrameText);
        netWarningPanel = newPanel(context);
        netWarningText = newText(context);
        netWarningPanel.addView(netWarningText);
        continueButton = newText(context);
        continueButton.setText(R.string.ad_video_continue_play);
        netWarningPanel.addView(continueButton);
        // Both panels use the CENTER_IN_PARENT rule, so they sit on the same spot. The second
        // panel gets its own params built from this one, so the two do not share one object.
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(lastFramePanel, center);
        addView(netWarningPanel, new LayoutParams(center));
        // Everything starts hidden, and only the show methods reveal it.
        lastFramePanel.setVisibility(GONE);
        netWarningPanel.setVisibility(GONE);
        setVisibility(GONE);
    }

    private static LinearLayout newPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        return panel;
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        // The 6dp top padding separates each text from the icon or text above it in the vertical
        // panel.
        text.setPadding(0, DeviceTool.dp2px(6), 0, 0);
        return text;
    }

    public void setData(AdVideoExtendInfo data) {
        this.data = data;
    }

    public void showLastFrameView(final ILastFrameClick click) {
        netWarningPanel.setVisibility(GONE);
        if (data != null) {
            lastFrameText.setText(data.lastFrameText);
            // With no usable URL, the image view is not reset, so it keeps whatever picture it
            // showed before.
            if (data.lastFrameIcon != null && !TextUtils.isEmpty(data.lastFrameIcon.imageUrl)) {
                Picasso.get().load(data.lastFrameIcon.imageUrl).into(lastFrameIcon);
            }
        }
        // The listener is replaced on every call, so only the latest callback fires. A null
        // callback leaves the panel clickable but doing nothing.
        lastFramePanel.setOnClickListener(v -> {
            if (click != null) {
                click.onLastFrameClick();
            }
        });
        lastFramePanel.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The warning names the size of the video, in MB, when the ad gives one.
     */
    public void showNetWaringView(final IGoOnPlayingVideo goOn) {
        lastFramePanel.setVisibility(GONE);
        // A positive size selects the format with the size filled in; for example, fileSize 12 is
        // passed into ad_video_net_warning_size. A size of zero or less, or no data, gives the
        // plain warning.
        if (data != null && data.fileSize > 0) {
            netWarningText.setText(getContext().getString(R.string.ad_video_net_warning_size, data.fileSize));
        } else {
            netWarningText.setText(R.string.ad_video_net_warning);
        }
        continueButton.setOnClickListener(v -> {
            // The panel and the overlay are hidden before the callback runs, so the callback
            // already sees the overlay gone.
            netWarningPanel.setVisibility(GONE);
            setVisibility(GONE);
            if (goOn != null) {
                goOn.onContinueClick();
            }
        });
        netWarningPanel.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public int getNetWarningVisibility() {
        // For example, after setNetWaringVisibility(VISIBLE) while the overlay is GONE, this still
        // returns GONE.
        return getVisibility() == VISIBLE ? netWarningPanel.getVisibility() : GONE;
    }

    public int getLastFrameViewVisibility() {
        return getVisibility() == VISIBLE ? lastFramePanel.getVisibility() : GONE;
    }

    /**
     * Only the panel changes. VISIBLE does not show a hidden overlay, and GONE leaves a visible
     * overlay, with its dark background, on screen.
     */
    public void setNetWaringVisibility(int visibility) {
        netWarningPanel.setVisibility(visibility);
    }
}
