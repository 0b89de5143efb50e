/*
 * Shows a weather service card by forwarding every view-control callback to a
 * WeatherServiceCardPresenter created in the constructor: layout id, view creation, data binding
 * and destruction. The stay-time check and card event calls are forwarded unchanged as well. The
 * class keeps no other state; all view and data work happens in the presenter.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.card.presenter.WeatherServiceCardPresenter;

public class WeatherServiceCardViewControl extends MJWhetherViewControl<WeatherServiceCard> {
    private WeatherServiceCardPresenter cardPresenter;

    public WeatherServiceCardViewControl(Context context) {
        super(context);
        cardPresenter = new WeatherServiceCardPresenter();
    }

    /**
     * Left empty; the presenter's view setup runs from onCreatedView instead.
     */
    @Override
    public void onBindView(View contentView) {

    }

    public void checkStayTime(boolean isJustOps) {
        if (cardPresenter != null) {
            cardPresenter.checkStayTime(isJustOps);
        }
    }

    public void eventWeatherCard(int AreaId, int showTimes, int recycleTimes, boolean tabSelect) {
        if (cardPresenter != null) {
            cardPresenter.eventWeatherCard(AreaId, showTimes, recycleTimes, tabSelect);
        }
    }

    @Override
    protected int getResLayoutId() {
        // The presenter is assigned only in the constructor, so after construction this check
        // passes. -1 is returned only if it is null.
        if (cardPresenter != null) {
            return cardPresenter.getResLayoutId();
        }
        return -1;
    }

    @Override
    protected void onCreatedView(View parentView) {
        if (cardPresenter != null) {
            cardPresenter.onCreatedView(parentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the base class cleanup.
        cardPresenter.onDestroy();
    }

    @Override
    protected void onBindViewData(WeatherServiceCard data) {

        if (cardPresenter != null) {
            cardPresenter.onBindViewData(data);
        }
    }

}
