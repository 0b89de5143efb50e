/*
 * On every pause, sets LeafTool's shared feedback-check flag: true when the pausing screen is any
 * subclass except RedLeavesActivity, false when it is RedLeavesActivity itself.
 */
package com.dradenix.redleaves;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.log.MJLogger;

public class LeafBaseActivity extends MJActivity {
    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof RedLeavesActivity)) {
            MJLogger.d("FEEDBACK_FLAG", "onDestroy  true: " + getClass().getSimpleName());
            LeafTool.INSTANCE.setNeedCheckFeedback(true);
        } else {
            MJLogger.d("FEEDBACK_FLAG", "onDestroy : " + getClass().getSimpleName());
            LeafTool.INSTANCE.setNeedCheckFeedback(false);
        }
    }
}
