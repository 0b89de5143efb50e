// Replacement for the private com.planit.ephemeris library (no registry serves it): the eight named phases.
package com.planit.ephemeris;

public enum MoonPhase {
    New, WaxingCrescent, FirstQuarter, WaxingGibbous, Full, WaningGibbous, LastQuarter, WaningCrescent;

    /**
     * The phase angle of the last {@link SolarUtils#calculate} on this thread and the principal
     * phase whose moment falls on the day (in its time zone) of the time it was given, or null.
     */
    private static final ThreadLocal<Object[]> DAY = new ThreadLocal<>();

    static void setDay(double phaseAngle, MoonPhase principal) {
        DAY.set(new Object[]{phaseAngle, principal});
    }

    /**
     * The phase for an illuminated percentage (0..100) and a phase angle as in
     * {@link SolarData#phase_angle}. New, first quarter, full and last quarter are named on the one
     * day that holds their moment (the Moon's elongation 0, 90, 180 and 270 degrees, as
     * {@link SolarUtils#getPhasesForYear} finds it): the day of the calculation that gave this
     * phase angle.
     */
    public static MoonPhase getMoonPhase(double percentage, double phaseAngle) {
        Object[] day = DAY.get();
        if (day != null && (Double) day[0] == phaseAngle && day[1] != null) {
            return (MoonPhase) day[1];
        }
        double elongation = ((180 - phaseAngle) % 360 + 360) % 360;
        boolean waxing = elongation < 180;
        if (percentage < 50) {
            return waxing ? WaxingCrescent : WaningCrescent;
        }
        return waxing ? WaxingGibbous : WaningGibbous;
    }
}
