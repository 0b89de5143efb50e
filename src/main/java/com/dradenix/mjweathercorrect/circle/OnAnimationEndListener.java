/*
 * Callback run when a morphing animation's set has finished.
 */
package com.dradenix.mjweathercorrect.circle;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
