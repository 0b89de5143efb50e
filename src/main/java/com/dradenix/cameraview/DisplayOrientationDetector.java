/*
 * Turns device movement into display rotation callbacks. The constructor builds an
 * OrientationEventListener that, on each sensor reading, queries the Display given to start. When
 * that display's rotation changes, it passes the rotation in degrees from DISPLAY_ORIENTATIONS to
 * notifyOrientation. notifyOrientation stores the value for getOrientation and calls the subclass
 * hook. start must run before readings do any work, and it dispatches the current rotation at
 * once; stop disables the sensor and clears the display.
 */
package com.dradenix.cameraview;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;

/**
 * Detect display orientation changes.
 */
abstract class DisplayOrientationDetector {

    /**
     * Maps Display.getRotation values 0 to 3 to degrees, so rotation 1 becomes 90;
     * SparseIntArray.get returns 0 for any other key.
     */
    static final SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();

    static {
        DISPLAY_ORIENTATIONS.put(0, 0);
        DISPLAY_ORIENTATIONS.put(1, 90);
        DISPLAY_ORIENTATIONS.put(2, 180);
        DISPLAY_ORIENTATIONS.put(3, 270);
    }

    private final OrientationEventListener orientationEventListener;

    private int orientation = 0;

    Display display;

    public DisplayOrientationDetector(Context context) {
        this.orientationEventListener = new OrientationEventListener(context) {
            // Starts at -1, a value getRotation never returns, so the first usable reading always
            // reports; stop does not reset it.
            private int lastRotation = -1;

            /**
             * Called when orientation is changed.
             * @param orientation The new orientation angle, or
             * ORIENTATION_UNKNOWN if the device is flat.
             */
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == -1) {
                    // Flat
                    return;
                }
                // Readings that arrive before start or after stop are ignored, because display is
                // null then.
                if (display == null) {
                    return;
                }
                int rotation = display.getRotation();
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    notifyOrientation(DISPLAY_ORIENTATIONS.get(rotation));
                }
            }
        };
    }

    void notifyOrientation(int displayOrientation) {
        orientation = displayOrientation;
        onDisplayOrientationChanged(displayOrientation);
    }

    public void start(Display display) {
        this.display = display;
        orientationEventListener.enable();
        // Immediately dispatch the first callback
        notifyOrientation(DISPLAY_ORIENTATIONS.get(display.getRotation()));
    }

    public void stop() {
        orientationEventListener.disable();
        display = null;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Called when display orientation is changed.
     *
     * @param displayOrientation One of 0, 90, 180, and 270.
     */
    public abstract void onDisplayOrientationChanged(int displayOrientation);

}
