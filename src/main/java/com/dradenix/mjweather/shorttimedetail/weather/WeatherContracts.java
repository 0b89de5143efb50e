/*
 * Declares the view and presenter contracts for the short-forecast weather area. The presenter
 * reaches the view only through IWeatherView, and the view calls back only through
 * WeatherViewPresenter.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.content.Context;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;

public class WeatherContracts {
    public interface IWeatherView {
        void updateWeatherView(ShortDataResp.RadarData radarData, boolean fromCache, boolean byTimer);

        void updateServiceView(EventModel eventModels);

        void showUpdateError(int errorCode, String errorMsg, boolean byTimer);

        void cancleMessage();

        void show();//显示天气view

        void hide();//隐藏天气view

        void setWeatherViewPresenter(WeatherViewPresenter presenter);

        void showFeedBackButton(boolean show);

        void onTick();

        /**
         * getContext and postDelayed match methods of android.view.View, so a View subclass
         * satisfies them without declaring them.
         */
        Context getContext();

        void onPause();

        void onResume();

        boolean postDelayed(Runnable action, long mills);
    }

    /**
     * Map position, mode and service events arrive through the methods inherited from
     * MapEventSubscriber.
     */
    public interface WeatherViewPresenter extends MapEventSubscriber {
        void updateWeatherByTimer();

        void onViewCreated(ShortWeatherFragment fragment);

        void scrollDown();

        void showUnShare();

        void hideUnShare();

        void onPause();

        void onResume();

        void unbind();
    }
}
