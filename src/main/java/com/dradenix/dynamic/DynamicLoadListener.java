package com.dradenix.dynamic;

public interface DynamicLoadListener {

    /**
     *  callback of download type ready
     *  this callback may be called on a work thread, make sure all the
     *  UI operation in UI Thread.
     *
     * @param type the DynamicLoadType downloaded and ready
     */
    void onTypeReady(DynamicLoadType type);
}
