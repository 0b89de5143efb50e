/*
 * Base for camera preview surfaces. A subclass records the surface size with setSize and calls
 * dispatchSurfaceChanged, which forwards to the Callback from setCallback, so the callback must be
 * set before the surface reports. getSurfaceHolder and getOutput return null unless overridden.
 */
package com.dradenix.cameraview;

import android.view.SurfaceHolder;
import android.view.View;

abstract class PreviewImpl {

    interface Callback {
        void onSurfaceChanged();
    }

    private Callback callback;

    private int width;

    private int height;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract View getView();

    abstract Class getOutputClass();

    abstract boolean isReady();

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    SurfaceHolder getSurfaceHolder(){
        return null;
    }

    Object getOutput(){
        return null;
    }

    protected void dispatchSurfaceChanged() {
        callback.onSurfaceChanged();
    }
}
