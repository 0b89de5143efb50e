/*
 * Runs a configured jump on click when window data with a nonzero link type is present, and
 * otherwise hands the click to an overridable default.
 */
package com.dradenix.webview;

import android.view.View;

import com.dradenix.http.show.IWindowData;
import com.dradenix.share.EventJumpTool;

public class JumpListener implements View.OnClickListener {
    protected IWindowData mWindowData;

    public JumpListener(IWindowData windowData) {
        this.mWindowData = windowData;
    }

    @Override
    public void onClick(View arg0) {
        // A link type of 0 means no link, just like absent window data.
        if (this.mWindowData != null && mWindowData.getLinkType() != 0) {
            EventJumpTool.processJump(mWindowData.getLinkType(), mWindowData.getLinkSubType(), mWindowData.getLinkParam());
        } else doDefaultClick(arg0);
    }

    /**
     * Does nothing here. Subclasses override it to handle clicks without a link.
     */
    public void doDefaultClick(View arg0) {
    }
}
