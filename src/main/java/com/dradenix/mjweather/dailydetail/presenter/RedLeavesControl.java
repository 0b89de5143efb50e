/*
 * Shows an optional image banner for an OperationEvent on the daily detail screen.
 * createRedLeavesView binds the banner view and must run before refreshRedLeaveState. After that,
 * refreshRedLeaveState can be called again with a new event to show or hide the banner.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class RedLeavesControl {

    private ImageView bannerView;
    public void createRedLeavesView(OperationEvent event, ObservableScrollView mScrollView) {
        bannerView = (ImageView) mScrollView.findViewById(R.id.red_leaves_daily_banner);
        refreshRedLeaveState(event);
    }

    public void refreshRedLeaveState(final OperationEvent event) {
        // The banner appears only for a non-null event that has both a picture path and a link
        // parameter. Each time it appears, Picasso loads the image, a show event is logged with
        // the entrance id, and the click listener is replaced with one that jumps by link type and
        // logs a click.
        if (event != null && !TextUtils.isEmpty(event.picture_path) && !TextUtils.isEmpty(event.link_param)) {
            bannerView.setVisibility(View.VISIBLE);
            Picasso.get().load(event.picture_path).into(bannerView);
            EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_SHOW, String.valueOf(event.entrance_id));
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_CLICK, String.valueOf(event.entrance_id));
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }
}
