/*
 * Serializable air-quality reading with value, level, description, update time and force-update
 * flag; the emptiness flag starts true until setEmpty changes it, and toString gives field details
 * only in develop mode.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

public class Aqi implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mValue;
    public int mLevel;
    public String mDescription = "";
    public long mUpdatetime;
    public int mForceUpdate;
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "Aqi{" +
                    "mValue=" + mValue +
                    ", mLevel=" + mLevel +
                    ", mDescription='" + mDescription + '\'' +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mForceUpdate=" + mForceUpdate +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }
}
