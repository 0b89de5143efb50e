package com.dradenix.mjweather;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part (robolectric.properties): Robolectric's TabHost shadow looks its tab widget up in
 * the activity; a TabHost in a fragment (MainFragment's tabs) holds its own.
 */
@Implements(TabHost.class)
public class ViewTabHost extends ShadowTabHost {
    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return host.findViewById(android.R.id.tabs);
    }
}
