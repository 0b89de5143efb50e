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
     * True when the operation service has put a feedback lottery event on the current city.
     */
    public static boolean hasFeedbackActivity() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            return false;
        }
        OperationEventPosition position = new OperationEventPosition(area.cityId,
                OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_LOTTERY);
        return OperationEventManager.getInstance().getEventByPosition(position) != null;
    }
}
