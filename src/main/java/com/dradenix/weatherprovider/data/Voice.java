/*
 * Holds the three voice strings a Detail carries, with a test for whether all are blank and a
 * toString that prints them only in develop mode.
 */
package com.dradenix.weatherprovider.data;

import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

public class Voice implements Serializable {
    public String mDomain = "";
    public String mBackground = "";
    public String mSequence = "";

    private static final long serialVersionUID = 1L;


    /**
     * True only when all three strings are empty or null, since TextUtils.isEmpty accepts null;
     * one non-empty field makes it false.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(mDomain) && TextUtils.isEmpty(mBackground) && TextUtils.isEmpty(mSequence);
    }

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "Voice{" +
                    "mDomain='" + mDomain + '\'' +
                    ", mBackground='" + mBackground + '\'' +
                    ", mSequence='" + mSequence + '\'' +
                    '}';
        }
        return super.toString();
    }
}
