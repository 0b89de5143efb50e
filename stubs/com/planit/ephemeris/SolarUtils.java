// Replacement for the private com.planit.ephemeris library (no registry serves it): Moon position,
// phase, rise and set from the low-precision series of Meeus, "Astronomical Algorithms" (ch. 25
// and 47, main terms only): about 0.1 degree in position, a few minutes in rise, set and phase times.
package com.planit.ephemeris;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SolarUtils {
    private static final double J2000 = 2451545.0;
    private static final double AU_KM = 149597870.7;
    private static final double EARTH_RADIUS_KM = 6378.14;
    private static final double MOON_RADIUS_KM = 1737.4;
    /** Refraction at the horizon, degrees. */
    private static final double REFRACTION = 34.0 / 60;
    private static final double SYNODIC_MONTH = 29.530588861;

    /** A principal phase (new, first quarter, full, last quarter) and its moment. */
    public static class PhaseCalendar {
        public final Calendar calendar;
        public final MoonPhase phase;

        PhaseCalendar(Calendar calendar, MoonPhase phase) {
            this.calendar = calendar;
            this.phase = phase;
        }
    }

    public SolarData calculate(LatLng latLng, Calendar time) {
        double jd = julianDay(time.getTimeInMillis());
        Moon moon = new Moon(jd);
        double[] horizontal = horizontal(moon, jd, latLng);
        SolarData data = new SolarData();
        data.phase_angle = phaseAngle(moon, jd);
        MoonPhase.setDay(data.phase_angle, principalOn(time));
        data.moon_elevation = horizontal[0];
        data.moon_azimuth = horizontal[1];
        data.moon_parallactic_angle = horizontal[2];
        data.moon_distance = moon.distance;
        return data;
    }

    /** Illuminated part of the disc in percent for a phase angle in degrees. */
    public static double getMoonPercentage(double phaseAngle) {
        return (1 + Math.cos(Math.toRadians(phaseAngle))) / 2 * 100;
    }

    /** The Moon's rise on the calendar's day (in its time zone), or null if it does not rise that day. */
    public Calendar moonrise(LatLng latLng, Calendar day) {
        return crossing(latLng, day, true);
    }

    /** The Moon's set on the calendar's day (in its time zone), or null if it does not set that day. */
    public Calendar moonset(LatLng latLng, Calendar day) {
        return crossing(latLng, day, false);
    }

    /** New moons, first quarters, full moons and last quarters of a year (default time zone), in time order. */
    public static List<PhaseCalendar> getPhasesForYear(int year) {
        List<PhaseCalendar> phases = new ArrayList<>();
        MoonPhase[] kinds = {MoonPhase.New, MoonPhase.FirstQuarter, MoonPhase.Full, MoonPhase.LastQuarter};
        // lunation 0 is the new moon of 6 January 2000
        long first = (long) Math.floor((year - 2000) * 12.3685) - 1;
        for (long k = first; k <= first + 14; k++) {
            for (int q = 0; q < 4; q++) {
                double jd = 2451550.09766 + SYNODIC_MONTH * (k + q / 4.0);
                for (int i = 0; i < 5; i++) {
                    double off = normalize(elongation(new Moon(jd), jd) - q * 90 + 180) - 180;
                    jd -= off / (360 / SYNODIC_MONTH);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(toMillis(jd));
                if (calendar.get(Calendar.YEAR) == year) {
                    phases.add(new PhaseCalendar(calendar, kinds[q]));
                }
            }
        }
        return phases;
    }

    /** The principal phase whose moment (as {@link #getPhasesForYear} finds it) falls on the time's day, or null. */
    private static MoonPhase principalOn(Calendar time) {
        Calendar next = startOfDay(time);
        double jd = julianDay(next.getTimeInMillis());
        double start = elongation(new Moon(jd), jd);
        next.add(Calendar.DAY_OF_YEAR, 1);
        jd = julianDay(next.getTimeInMillis());
        double span = normalize(elongation(new Moon(jd), jd) - start);
        MoonPhase[] kinds = {MoonPhase.New, MoonPhase.FirstQuarter, MoonPhase.Full, MoonPhase.LastQuarter};
        for (int q = 0; q < 4; q++) {
            if (normalize(q * 90 - start) < span) {
                return kinds[q];
            }
        }
        return null;
    }

    private static Calendar startOfDay(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    private Calendar crossing(LatLng latLng, Calendar day, boolean rise) {
        Calendar start = startOfDay(day);
        Calendar next = (Calendar) start.clone();
        next.add(Calendar.DAY_OF_YEAR, 1);
        long from = start.getTimeInMillis();
        long to = next.getTimeInMillis();
        long step = 3600_000L;
        double before = altitudeAboveRiseLevel(latLng, from);
        for (long t0 = from; t0 < to; t0 += step) {
            long t1 = Math.min(t0 + step, to);
            double after = altitudeAboveRiseLevel(latLng, t1);
            if (rise ? before < 0 && after >= 0 : before >= 0 && after < 0) {
                long lo = t0;
                long hi = t1;
                while (hi - lo > 1000) {
                    long mid = (lo + hi) / 2;
                    if ((altitudeAboveRiseLevel(latLng, mid) >= 0) == rise) {
                        hi = mid;
                    } else {
                        lo = mid;
                    }
                }
                Calendar result = (Calendar) day.clone();
                result.setTimeInMillis(hi);
                return result;
            }
            before = after;
        }
        return null;
    }

    /** Altitude of the Moon's upper limb, refraction included, in degrees: 0 at rise and set. */
    private static double altitudeAboveRiseLevel(LatLng latLng, long millis) {
        double jd = julianDay(millis);
        Moon moon = new Moon(jd);
        double semiDiameter = Math.toDegrees(Math.asin(MOON_RADIUS_KM / moon.distance));
        return horizontal(moon, jd, latLng)[0] + semiDiameter + REFRACTION;
    }

    /** Topocentric altitude (without refraction), azimuth from north and parallactic angle, degrees. */
    private static double[] horizontal(Moon moon, double jd, LatLng latLng) {
        double d = jd - J2000;
        double epsilon = Math.toRadians(23.439 - 0.00000036 * d);
        double lambda = Math.toRadians(moon.longitude);
        double beta = Math.toRadians(moon.latitude);
        double ra = Math.atan2(Math.sin(lambda) * Math.cos(epsilon) - Math.tan(beta) * Math.sin(epsilon), Math.cos(lambda));
        double dec = Math.asin(Math.sin(beta) * Math.cos(epsilon) + Math.cos(beta) * Math.sin(epsilon) * Math.sin(lambda));
        double siderealTime = Math.toRadians(normalize(280.46061837 + 360.98564736629 * d + latLng.longitude));
        double h = siderealTime - ra;
        double phi = Math.toRadians(latLng.latitude);
        double altitude = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(h));
        double parallax = Math.asin(EARTH_RADIUS_KM / moon.distance * Math.cos(altitude));
        double azimuth = Math.atan2(Math.sin(h), Math.cos(h) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi));
        double parallactic = Math.atan2(Math.sin(h), Math.tan(phi) * Math.cos(dec) - Math.sin(dec) * Math.cos(h));
        return new double[]{Math.toDegrees(altitude - parallax), normalize(Math.toDegrees(azimuth) + 180),
                Math.toDegrees(parallactic)};
    }

    /** The Moon's longitude east of the Sun, degrees 0..360 (0 new, 180 full). */
    private static double elongation(Moon moon, double jd) {
        return normalize(moon.longitude - sunLongitude(jd));
    }

    private static double phaseAngle(Moon moon, double jd) {
        double d = jd - J2000;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double sunDistance = (1.00014 - 0.01671 * Math.cos(g) - 0.00014 * Math.cos(2 * g)) * AU_KM;
        double east = elongation(moon, jd);
        double psi = Math.acos(Math.cos(Math.toRadians(moon.latitude)) * Math.cos(Math.toRadians(east)));
        double i = Math.toDegrees(Math.atan2(sunDistance * Math.sin(psi), moon.distance - sunDistance * Math.cos(psi)));
        return east < 180 ? i : 360 - i;
    }

    private static double sunLongitude(double jd) {
        double d = jd - J2000;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        return normalize(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
    }

    private static double julianDay(long millis) {
        return millis / 86400000.0 + 2440587.5;
    }

    private static long toMillis(double jd) {
        return Math.round((jd - 2440587.5) * 86400000.0);
    }

    private static double normalize(double degrees) {
        double r = degrees % 360;
        return r < 0 ? r + 360 : r;
    }

    /** Geocentric ecliptic longitude and latitude (degrees) and distance (km) of the Moon. */
    private static class Moon {
        final double longitude;
        final double latitude;
        final double distance;

        Moon(double jd) {
            double t = (jd - J2000) / 36525;
            double l = 218.3164477 + 481267.88123421 * t;
            double d = Math.toRadians(297.8501921 + 445267.1114034 * t);
            double m = Math.toRadians(357.5291092 + 35999.0502909 * t);
            double mm = Math.toRadians(134.9633964 + 477198.8675055 * t);
            double f = Math.toRadians(93.2720950 + 483202.0175233 * t);
            longitude = normalize(l + 6.288774 * Math.sin(mm) + 1.274027 * Math.sin(2 * d - mm)
                    + 0.658314 * Math.sin(2 * d) + 0.213618 * Math.sin(2 * mm) - 0.185116 * Math.sin(m)
                    - 0.114332 * Math.sin(2 * f) + 0.058793 * Math.sin(2 * d - 2 * mm)
                    + 0.057066 * Math.sin(2 * d - m - mm) + 0.053322 * Math.sin(2 * d + mm)
                    + 0.045758 * Math.sin(2 * d - m) - 0.040923 * Math.sin(m - mm) - 0.034720 * Math.sin(d)
                    - 0.030383 * Math.sin(m + mm));
            latitude = 5.128122 * Math.sin(f) + 0.280602 * Math.sin(mm + f) + 0.277693 * Math.sin(mm - f)
                    + 0.173237 * Math.sin(2 * d - f) + 0.055413 * Math.sin(2 * d - mm + f)
                    + 0.046271 * Math.sin(2 * d - mm - f);
            distance = 385000.56 - 20905.355 * Math.cos(mm) - 3699.111 * Math.cos(2 * d - mm)
                    - 2955.968 * Math.cos(2 * d) - 569.925 * Math.cos(2 * mm) + 48.888 * Math.cos(m)
                    - 3.149 * Math.cos(2 * f) + 246.158 * Math.cos(2 * d - 2 * mm)
                    - 152.138 * Math.cos(2 * d - m - mm) - 170.733 * Math.cos(2 * d + mm)
                    - 204.586 * Math.cos(2 * d - m) - 129.620 * Math.cos(m - mm) + 108.743 * Math.cos(d)
                    + 104.755 * Math.cos(m + mm);
        }
    }
}
