// Replacement for the private com.planit.ephemeris library (no registry serves it): the Moon as seen from a place at one time.
package com.planit.ephemeris;

public class SolarData {
    /** Sun-Moon-Earth angle in degrees, 0 at full moon, 180 at new moon; waxing below 180, waning above. */
    public double phase_angle;
    /** Topocentric altitude above the horizon, degrees. */
    public double moon_elevation;
    /** Azimuth from north through east, degrees. */
    public double moon_azimuth;
    /** Earth-Moon distance, km. */
    public double moon_distance;
    /** Parallactic angle (tilt of the Moon's disc against the vertical), degrees. */
    public double moon_parallactic_angle;
}
