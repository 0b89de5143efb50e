/*
 * Declares only a callback interface with a single data-ready notification.
 */
package com.dradenix.rainbow.presenter;

public class RainbowMorePresenter {

    public interface Callback{
        void onDataReady();
    }
}
