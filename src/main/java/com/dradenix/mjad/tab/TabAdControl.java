package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.tab.data.AdTab;

import java.util.List;

/**
 * Control of the tab bar ad, with the selected/unselected icon of each tab ready to show.
 */
public class TabAdControl extends AbsAdDataControl<AdTab> {
    public List<StateListDrawable> drawables;

    public TabAdControl(Context context) {
        super(context);
    }
}
