/*
 * A Robolectric test that drives one TabLayout through three additions and two selections of the
 * same tab. Each listener callback is recorded as a string in a shared list, and the list is then
 * compared with the expected sequence of calls.
 */
package com.dradenix.tablayout;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The first tab is selected as it is added; selecting another one tells the listeners which tab
 * was left and which was chosen, and selecting it again only reselects.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    @Test
    public void selectionIsReported() {
        TabLayout tabs = new TabLayout(RuntimeEnvironment.getApplication());
        // Each callback appends its kind and the tab's position, so the list's toString shows both
        // the order and the positions. The list is final so that the anonymous listener can
        // capture it.
        final List<String> calls = new ArrayList<>();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                calls.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                calls.add("unselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                calls.add("reselected " + tab.getPosition());
            }
        });
        // The listener is registered before any tab is added, which is why adding the first tab
        // already records "selected 0".
        tabs.addTab(tabs.newTab().setText("a"));
        tabs.addTab(tabs.newTab().setText("b"));
        tabs.addTab(tabs.newTab().setText("c"));
        assertEquals(0, tabs.getSelectedTabPosition());

        // The same tab is reached two ways. select() on the Tab moves the selection from 0 to 2.
        // selectTab(2) then targets the tab that is already selected, so it only reselects, which
        // gives the last two entries.
        tabs.getTabAt(2).select();
        tabs.selectTab(2);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("[selected 0, unselected 0, selected 2, reselected 2]", calls.toString());
    }
}
