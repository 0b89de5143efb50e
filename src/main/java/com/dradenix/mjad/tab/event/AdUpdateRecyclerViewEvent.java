package com.dradenix.mjad.tab.event;

/**
 * Posted when the ad at the bottom of the weather page changed, so the page list can relayout.
 */
public class AdUpdateRecyclerViewEvent {
}
