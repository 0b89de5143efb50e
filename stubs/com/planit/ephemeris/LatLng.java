// Replacement for the private com.planit.ephemeris library (no registry serves it): a place on Earth, in degrees.
package com.planit.ephemeris;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
