/*
 * Callback told the capture type each time a new screenshot is detected.
 */
package com.dradenix.screenmonitor;

public interface TakeScreenshotBack {
    void onCapture(String captureType);
}
