/*
 * Share result event whose description text is derived from its state code.
 */
package com.dradenix.share.entity;

public class ShareBackEvent {
    public int     mState;
    public String  mDesc;

    public ShareBackEvent(int state) {
        mState = state;
        // 0 maps to success, 1 to failed, 2 to cancel, and any other code, e.g. 3, to exception.
        switch (state) {
            case 0:
                mDesc = "share success";
                break;
            case 2:
                mDesc = "share cancel";
                break;
            case 1:
                mDesc = "share failed";
                break;
            default:
                mDesc = "share exception";
        }
    }
}
