package com.dradenix.mjad.common.control;

import android.content.Context;

/**
 * View control of one position of the "me" page menu; isAvailable tells whether its ad is shown.
 */
public class MyAdViewControl extends CommonAdStyleViewControl {
    public boolean isAvailable;

    public MyAdViewControl(Context context) {
        super(context);
    }
}
