/*
 * Callback contract with a single method for dismissing guide hints.
 */
package com.dradenix.mjpersonalmodule.cardview;

public interface OnClearListener {
    void clearGuide();
}
