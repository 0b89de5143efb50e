package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.AdClickDataControl;

/**
 * Click-data control typed to AdBg; all behaviour comes from AdClickDataControl.
 */
public class BgAdControl extends AdClickDataControl<AdBg> {

    public BgAdControl(Context context) {
        super(context);
    }
}
