package com.dradenix.iapi;

import com.dradenix.api.IAPI;
import com.dradenix.weatherprovider.data.Weather;

/**
 * Builds the page address of a life index for the given weather.
 */
public interface IIndexUrlApi extends IAPI {

    String getIndexUrl(Weather weather, String url);
}
