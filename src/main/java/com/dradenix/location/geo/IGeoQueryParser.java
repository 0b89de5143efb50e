/*
 * Converts a MJGeoCodeQuery into a provider-specific geocode query of type Q.
 */
package com.dradenix.location.geo;

public interface IGeoQueryParser<Q> {
    Q parseQuery(MJGeoCodeQuery mjQuery);
}
