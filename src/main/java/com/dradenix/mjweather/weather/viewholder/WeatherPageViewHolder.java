/*
 * Wraps one WeatherPageView as a full-size page item, remembering the area last bound and the
 * position given at construction. Binding, destruction and scroll events are forwarded to the
 * page, with null checks on the page.
 */
package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;

public class WeatherPageViewHolder extends RecyclerView.ViewHolder {

    private WeatherPageView pageView;
    private AreaInfo areaInfo = null;
    private int holderPosition = 0;

    public WeatherPageViewHolder(WeatherPageView wpv, int pos) {
        super(wpv);
        pageView = wpv;
        // -1 is MATCH_PARENT, so each page fills the RecyclerView in both directions.
        wpv.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        // Fixed at construction; it does not follow later adapter position changes.
        holderPosition = pos;
    }

    public AreaInfo getBindingCityID() {
        return areaInfo;
    }

    public int getHolderPosition() {
        return holderPosition;
    }

    public WeatherPageView getPageView() {
        return pageView;
    }

    public void bindData(AreaInfo area, boolean immediate) {
        if (pageView != null) {
            // The area is recorded only when a page exists, so getBindingCityID stays null
            // otherwise.
            areaInfo = area;
            pageView.bindingCityID(area, immediate);
        }
    }

    public void onDestroy() {
        if (pageView != null) {
            pageView.onDestroy();
        }
    }

    public void onScroll(WeatherPageView wpv, int i, int i1) {
        // Scrolls come from other pages; the page that scrolled is skipped so it is not told about
        // its own scroll.
        if (pageView != wpv && pageView != null) {
            pageView.onScroll(wpv, i, i1);
        }
    }
}
