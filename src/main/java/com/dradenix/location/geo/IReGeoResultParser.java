/*
 * Converts a provider's reverse geocode result of type R into a MJReGeoCodeResult.
 */
package com.dradenix.location.geo;

public interface IReGeoResultParser<R> {
    MJReGeoCodeResult parseResult(R result);
}
