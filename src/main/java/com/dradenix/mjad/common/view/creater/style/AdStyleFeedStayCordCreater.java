/*
 * Builds a small icon ad. createView inflates the stay-cord layout into mView, then setUpView
 * finds the icon, caps it at 30 dp square and forwards its clicks to the root view, then the
 * inherited fillData fills it.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 栓绳Icon
 */

public class AdStyleFeedStayCordCreater extends AbsAdIconViewCreater {
    public AdStyleFeedStayCordCreater(Context context) {
        super(context);
    }

    /**
     * Attaches the touch listener to the icon image only. It is ignored when null or before
     * setUpView has found the icon.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        if (touchListener != null && gifView != null) {
            gifView.setOnTouchListener(touchListener);
        }
    }

    @Override
    protected void setUpView(View view) {
        // Reads from mView rather than the view parameter, so it depends on createView assigning
        // mView first; the two are the same view there.
        gifView = (AdPressImageView) mView.findViewById(R.id.iv_ad);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mView != null) {
                    mView.performClick();
                }
            }
        });
        // The 30 dp size in pixels serves as max width, max height, resize height and icon size,
        // so all of them stay in step.
        int iconSize = DeviceTool.dp2px(30);
        gifView.setMaxWidth(iconSize);
        gifView.setMaxHeight(iconSize);
        mResizeHeight = iconSize;
        setIconWH(iconSize, iconSize);
    }

    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_ad_style_feed_stay_cord_layout);
        setUpView(mView);
        fillData(ad, streetId);
        return mView;
    }
}
