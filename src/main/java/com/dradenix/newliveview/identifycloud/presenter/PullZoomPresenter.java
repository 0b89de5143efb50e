/*
 * Presenter with no behaviour of its own; it only passes its callback up.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import com.dradenix.base.MJPresenter;

public class PullZoomPresenter extends MJPresenter {
    public PullZoomPresenter(ICallback callback) {
        super(callback);
    }
}
