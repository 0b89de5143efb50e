/*
 * Lets callers start or stop an ad video through one call.
 */
package com.dradenix.mjad.base.view.videoview;

public interface IVideoControl {
    void changeState(boolean isStart);
}
