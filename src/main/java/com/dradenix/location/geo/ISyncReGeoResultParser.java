/*
 * Converts a provider's reverse geocode address R into one MJReGeoCodeAddress.
 */
package com.dradenix.location.geo;

public interface ISyncReGeoResultParser<R> {
    MJReGeoCodeAddress parseResult(R result);
}
