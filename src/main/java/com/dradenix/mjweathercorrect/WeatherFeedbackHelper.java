package com.dradenix.mjweathercorrect;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

/**
 * Whether the weather feedback pages run their lottery activity for the current city.
 */
public class WeatherFeedbackHelper {

    private WeatherFeedbackHelper() {
    }

    /**
     * True when the operation service has put a feedback lottery event on the current city. While none is
     * held yet, the feedback page's events are asked for (at most every 5 minutes), so a later look finds them.
     */
    public static boolean hasFeedbackActivity() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            return false;
        }
        OperationEventPosition position = new OperationEventPosition(area.cityId,
                OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_LOTTERY);
        boolean held = OperationEventManager.getInstance().getEventByPosition(position) != null;
        if (!held) {
            OperationEventManager.getInstance().requestEventUpdate(position, null);
        }
        return held;
    }
}
