/*
 * Empty class with no members and no behaviour.
 */
package com.dradenix.pullzoom;

public class PullZoomRefreshView {
}
