/*
 * Holds two TextView references, each found once by id under a given root view, so callers can set
 * their text without repeated lookups.
 */
package com.dradenix.index.run;

import android.view.View;
import android.widget.TextView;

import com.dradenix.index.R;

public class RunSunHolder {
    public TextView sunRiseView;
    public TextView sunDropView;

    public RunSunHolder(View mRootView) {
        sunRiseView = mRootView.findViewById(R.id.sun_rise);
        sunDropView = mRootView.findViewById(R.id.sun_drop);
    }
}
