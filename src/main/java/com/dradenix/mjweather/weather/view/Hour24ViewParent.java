/*
 * Abstract base for the 24-hour forecast card, a RelativeLayout whose two shown subclasses lay the
 * hours out differently. Callers feed it forecast data, ask for a share image and then call
 * ShareDone once sharing ends; updateConfigure is optional and does nothing here.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

public abstract class Hour24ViewParent extends RelativeLayout {
    public Hour24ViewParent(Context context) {
        super(context);
    }

    public Hour24ViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hour24ViewParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shown subclasses return [0, view height], or [0, 0] before they are ready.
     */
    public abstract int[] getHour24ScrollRange();

    public abstract void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener);

    public abstract void setForecastData(ForecastHourList data, TimeZone time_zone, long sunrise, long sunset);

    public abstract void ShareDone();

    public void updateConfigure() {

    }
}
