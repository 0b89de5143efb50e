/*
 * Converts a MJReGeoCodeQuery into a provider-specific reverse geocode query of type Q.
 */
package com.dradenix.location.geo;

public interface IReGeoQueryParser<Q> {
    Q parseQuery(MJReGeoCodeQuery mjQuery);
}
