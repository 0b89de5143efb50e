/*
 * Lets the host say whether a downward pull may start now.
 */
package com.dradenix.pullzoom;

public interface OnReadyPullListener {

    boolean isReadyPull();
}
