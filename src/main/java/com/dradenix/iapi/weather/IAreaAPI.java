/*
 * Answers whether a located area exists and whether it is in China.
 */
package com.dradenix.iapi.weather;

import com.dradenix.api.IAPI;

public interface IAreaAPI extends IAPI {

    boolean hasLocationArea();

    boolean isLocationAreaChina();
}
