/*
 * Keeps one process-wide LocationUpdateListener slot; the holder class builds the single instance
 * on the first getInstance call, and setting a listener replaces any earlier one.
 */
package com.dradenix.weatherprovider.listener;

public class LocationUpdateManager {
    /**
     * Null until set, so callers of the getter must handle null.
     */
    private LocationUpdateListener locationUpdateListener;

    public static LocationUpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LocationUpdateManager instance = new LocationUpdateManager();
    }

    public LocationUpdateListener getLocationUpdateListener() {
        return locationUpdateListener;
    }

    public void setLocationUpdateListener(LocationUpdateListener listener) {
        locationUpdateListener = listener;
    }

}
