package com.dradenix.mjad.event;

/**
 * Posted when the user closes the ad at the bottom of the weather page.
 */
public class WeatherBottomAdCloseEvent {
}
