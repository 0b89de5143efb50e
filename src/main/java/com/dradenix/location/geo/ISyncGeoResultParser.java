/*
 * Converts a provider's geocode address data R into a list of MJGeoCodeAddress.
 */
package com.dradenix.location.geo;

import java.util.List;

public interface ISyncGeoResultParser<R> {
    List<MJGeoCodeAddress> parseResult(R result);
}
