/*
 * A main-page card with one flag telling whether it should be updated.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;

public class ZodiacCard extends BaseCard{

    public boolean isUpdate;//是否更新

}
