package com.dradenix.dynamic;

public enum DynamicLoadType {

    FFMPEG,
    CITY_DB,
    IJKPLAYER,
    IJKSDL,
    MAPBOX,
    ALERT_ICON,
    WEATHER_LOTTIE_ICON,
    // please keep this type the last one
    ERROR;

}
