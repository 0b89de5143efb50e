/*
 * Plain holder for one download update: a state code, a progress value and its skin id.
 */
package com.dradenix.skinshop.entiy;

public class BaseDownloadEvent {
    public int mdownloadState;
    public float mProgress;
    public String mSkinID;

    public BaseDownloadEvent(int state, float progress, String skinId) {

        mdownloadState = state;
        mProgress = progress;
        mSkinID = skinId;
    }
}
