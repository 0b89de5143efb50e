// Replacement for the private com.planit.ephemeris library (no registry serves it): the eight named phases.
package com.planit.ephemeris;

public enum MoonPhase {
    New, WaxingCrescent, FirstQuarter, WaxingGibbous, Full, WaningGibbous, LastQuarter, WaningCrescent;

    /** Half the Moon's largest daily motion against the Sun: a day sampled once falls in one window. */
    private static final double PRINCIPAL_WINDOW = 7.2;

    /**
     * The phase for an illuminated percentage (0..100) and a phase angle as in
     * {@link SolarData#phase_angle}. New, first quarter, full and last quarter are the moments
     * when the Moon's elongation is 0, 90, 180 and 270 degrees, give or take half a day's motion.
     */
    public static MoonPhase getMoonPhase(double percentage, double phaseAngle) {
        double elongation = ((180 - phaseAngle) % 360 + 360) % 360;
        MoonPhase[] principal = {New, FirstQuarter, Full, LastQuarter, New};
        for (int i = 0; i < principal.length; i++) {
            if (Math.abs(elongation - i * 90) <= PRINCIPAL_WINDOW) {
                return principal[i];
            }
        }
        boolean waxing = elongation < 180;
        if (percentage < 50) {
            return waxing ? WaxingCrescent : WaningCrescent;
        }
        return waxing ? WaxingGibbous : WaningGibbous;
    }
}
