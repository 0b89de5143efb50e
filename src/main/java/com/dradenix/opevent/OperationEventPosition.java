/*
 * Holds a city id, page and region, set once in the constructor, that identify where an operation
 * event appears, and offers static lookups from page and region strings back to their enum values.
 * OperationEventManager joins the page and region strings of these positions to match cached
 * events.
 */
package com.dradenix.opevent;

import android.text.TextUtils;

import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

/**
 * 记录运营活动的位置
 */
public class OperationEventPosition {

    private int cityId;
    private OperationEventPage page;
    private OperationEventRegion region;

    public OperationEventPosition(int cityId, OperationEventPage page, OperationEventRegion region) {
        this.cityId = cityId;
        this.page = page;
        this.region = region;
    }

    /**
     * Recognises only six regions, compared ignoring case; any other string, and an empty or null
     * one, returns null.
     */
    public static OperationEventRegion conver2Region(String region_no) {
        if (TextUtils.isEmpty(region_no)) {
            return null;
        }
        if (OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON.getRegionStr().equalsIgnoreCase(region_no)) {
            return OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON;
        }

        if (OperationEventRegion.R_SHORT_DETAIL_CORRECT_BUTTON.getRegionStr().equalsIgnoreCase(region_no)) {
            return OperationEventRegion.R_SHORT_DETAIL_CORRECT_BUTTON;
        }

        if (OperationEventRegion.R_WEATHER_CORRECT_BOTTOM_BANNER.getRegionStr().equalsIgnoreCase(region_no)) {
            return OperationEventRegion.R_WEATHER_CORRECT_BOTTOM_BANNER;
        }
        if (OperationEventRegion.R_WEATHER_FEEDBACK_BOTTOM_BANNER.getRegionStr()
                .equalsIgnoreCase(region_no)) {
            return OperationEventRegion.R_WEATHER_FEEDBACK_BOTTOM_BANNER;
        }

        if (OperationEventRegion.R_WEATHER_FEEDBACK_BLOCKING.getRegionStr().equalsIgnoreCase(region_no)) {
          return OperationEventRegion.R_WEATHER_FEEDBACK_BLOCKING;
        }
        if (OperationEventRegion.R_MAIN_WEATHER_FEEDBACK_ACTIVITY.getRegionStr()
                .equalsIgnoreCase(region_no)) {
            return OperationEventRegion.R_MAIN_WEATHER_FEEDBACK_ACTIVITY;
        }
        return null;
    }

    /**
     * Scans every page value in declaration order and returns the first whose string matches
     * ignoring case; empty input or no match gives null, which requestEventUpdate treats as never
     * throttled.
     */
    public static OperationEventPage convert2Page(String pageNo) {
        if (TextUtils.isEmpty(pageNo)) {
            return null;
        }
        for (OperationEventPage page : OperationEventPage.values()) {
            if (page.getPageStr().equalsIgnoreCase(pageNo)) {
                return page;
            }
        }
        return null;
    }

    public int getCityID() {
        return cityId;
    }

    public OperationEventPage getPage() {
        return page;
    }

    public OperationEventRegion getRegion() {
        return region;
    }
}
