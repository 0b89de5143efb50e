package com.dradenix.mjad.common.view.multi.interfaces;

/**
 * A multi-ad view that follows the visibility of the ads it holds.
 */
public interface IMultiAdViewShownListener extends IMultiVisibilityObserver {
}
