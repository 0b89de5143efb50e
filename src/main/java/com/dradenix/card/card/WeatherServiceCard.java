/*
 * Card model on top of BaseCard that carries the hosting fragment, view module, city and a
 * listener with a single needEvent callback.
 */
package com.dradenix.card.card;

import androidx.fragment.app.Fragment;

import com.dradenix.card.manager.WeatherCardViewModule;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;

public class WeatherServiceCard extends BaseCard {
    public Fragment fragment;
    public WeatherCardViewModule module;
    public AreaInfo cityInfo;
    public EventWeatherCardListener listener;


    public interface EventWeatherCardListener {
        void needEvent();
    }

}
