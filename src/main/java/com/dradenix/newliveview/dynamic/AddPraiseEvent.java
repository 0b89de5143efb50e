package com.dradenix.newliveview.dynamic;

/**
 * Posted after a dynamic was praised, so every list showing it updates its praise.
 */
public class AddPraiseEvent {
    public long mDynamicId;

    public AddPraiseEvent(long dynamicId) {
        mDynamicId = dynamicId;
    }
}
