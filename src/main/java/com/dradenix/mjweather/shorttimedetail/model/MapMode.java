package com.dradenix.mjweather.shorttimedetail.model;

/**
 * What the short-time map shows: the rain radar, the user feed pictures, or the snow depth.
 */
public enum MapMode {
    RADAR,
    FEED,
    SNOW
}
