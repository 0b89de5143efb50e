/*
 * Signals, with a fixed message, that a location city and ordinary cities were given to one
 * updater together.
 */
package com.dradenix.weatherprovider.update;

public class LocationSametimeException
  extends IllegalStateException
{
  public LocationSametimeException()
  {
    super("Can not update location city and normal city at same time, please new two WeatherUpdater, one for location city, one for other cities");
  }
}
