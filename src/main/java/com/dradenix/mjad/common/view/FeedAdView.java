/*
 * Feed ad view that exposes its style controller and gates video playback on whether any part of
 * the view is on screen. loadAd creates the controller once, registering this view and then the
 * optional listener, and hides the view for null data or context.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.tool.log.MJLogger;

/**
 * feed广告View
 */
public class FeedAdView extends CommonAdView {
    public FeedAdView(Context context) {
        super(context);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when some part of the view is visible on screen, per View.getGlobalVisibleRect; the
     * filled rect is discarded.
     */
    public boolean checkGlobalVisible() {
        return getGlobalVisibleRect(new Rect());
    }

    public CommonAdStyleViewControl getViewControl() {
        return adStyleViewControl;
    }

    @Override
    public void loadAd(AdCommon adData, AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        if (adData != null && mContext != null) {
            // Listeners are attached only when the controller is first created; later listener
            // arguments are ignored.
            if (adStyleViewControl == null) {
                adStyleViewControl = new CommonAdStyleViewControl(mContext);
                adStyleViewControl.setOnAdViewVisibleListener(this);
                if (listener != null) {
                    adStyleViewControl.setOnAdViewVisibleListener(listener);
                }
            }
            adStyleViewControl.setIResetIntentParams(this);
            adStyleViewControl.loadAd(adData, sessionId);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void videoAdControl(boolean isShow) {
        MJLogger.d("zdxvideo1"," FeedAdView " +isShow+"    "+checkGlobalVisible());
        // A request to play is turned into false while the view is fully off screen, so video runs
        // only while visible.
        if (checkGlobalVisible()) {
            super.videoAdControl(isShow);
        } else {
            super.videoAdControl(false);
        }
    }
}
