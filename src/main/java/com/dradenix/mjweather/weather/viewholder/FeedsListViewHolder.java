/*
 * Raw-typed holder for feed rows; uploadView dispatches to whichever of the two feed control types
 * backs it.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

public class FeedsListViewHolder extends BaseWeatherViewHolder {

    public FeedsListViewHolder(MJWhetherViewControl vc) {
        super(vc);
    }

    public void uploadView() {
        // Any other control type makes this a no-op.
        if (viewControl instanceof FeedsListViewControl) {
            ((FeedsListViewControl) viewControl).uploadView();
        } else if (viewControl instanceof FeedsSingleChannelControl) {
            ((FeedsSingleChannelControl) viewControl).uploadView();
        }
    }
}
