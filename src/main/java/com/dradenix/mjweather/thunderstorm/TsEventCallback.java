/*
 * Lets a presenter hand a view the operation event to show.
 */
package com.dradenix.mjweather.thunderstorm;

import com.dradenix.base.MJPresenter;
import com.dradenix.opevent.model.OperationEvent;

public interface TsEventCallback extends MJPresenter.ICallback {
    void showEvent(OperationEvent event);
}
