/*
 * An empty class with no fields or methods.
 */
package com.dradenix.mjweather.weather.control;

public class FeedsTitleClick {
}
