/*
 * Result holder published by the rainbow live data: the forecast list, which is null on failure,
 * and the success flag.
 */
package com.dradenix.rainbow.data;

import com.dradenix.http.rainbow.RainbowForecast;

import java.util.List;

public class RainbowForeData {
    public List<RainbowForecast.Rainbow> rainbows;
    public boolean success;
}
