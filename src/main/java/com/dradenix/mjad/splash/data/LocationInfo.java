package com.dradenix.mjad.splash.data;

import java.io.Serializable;

/**
 * Area a splash ad targets: level 1 a country, 2 a province, 3 a city, with its id.
 */
public class LocationInfo implements Serializable {
    public int level;
    public int cityId;

    /**
     * "level,cityId", the form the splash table stores.
     */
    @Override
    public String toString() {
        return level + "," + cityId;
    }
}
