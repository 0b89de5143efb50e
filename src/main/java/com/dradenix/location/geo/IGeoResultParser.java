/*
 * Converts a provider's geocode result of type R into a MJGeoCodeResult.
 */
package com.dradenix.location.geo;

public interface IGeoResultParser<R> {
    MJGeoCodeResult parseResult(R result);
}
