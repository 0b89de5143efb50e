/*
 * Holds the moon phase, moonrise and moonset as strings, and exposes the phase as an int through a
 * parse that falls back to 0.
 */
package com.dradenix.mjweather.dailydetail.entity;

/**
 * 月相，月出/落
 */
public class MoonInfo {

    /**
     * 月相
     */
    private String moonPhase;
    /**
     * 月出
     */
    private String moonRise;
    /**
     * 月落
     */
    private String moonSet;

    /**
     * Any parse failure, including a null or non-numeric phase, returns 0, so a parsed 0 cannot be
     * told apart from a missing value.
     */
    public int getMoonPhase() {
        try {
            return Integer.parseInt(moonPhase);
        } catch (Throwable e) {
        }
        return 0;
    }

    public String getMoonRise() {
        return moonRise;
    }

    public String getMoonSet() {
        return moonSet;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setMoonRise(String moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(String moonSet) {
        this.moonSet = moonSet;
    }

}
