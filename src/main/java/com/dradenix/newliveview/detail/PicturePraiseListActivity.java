/*
 * Concrete praise list screen. handleIntent reads the list type and target id from the intent,
 * defaulting both to 0. Each span from onResume to onPause is reported to EventManager as a
 * duration event.
 */
package com.dradenix.newliveview.detail;

import android.content.Intent;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class PicturePraiseListActivity extends PraiseListActivity {
    private long resumeTime;

    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(EXTRA_DATA_TYPE, 0);
            mId = intent.getLongExtra(EXTRA_DATA_ID, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PRAISELIST_DURATION, "", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
