package com.dradenix.mjweather;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (robolectric.properties): TabHost and its TabSpec run their own code, as on a
 * device. Robolectric's TabHost shadow adds each indicator to the TabHost instead of its
 * TabWidget and keeps tabs of its own, so the tab bar could not be tapped.
 */
@Implements(TabHost.class)
public class ViewTabHost extends ShadowViewGroup {

    /** TabSpec's own indicator and content strategies, which TabHost.addTab uses. */
    @Implements(TabHost.TabSpec.class)
    public static class ViewTabSpec {
    }
}
