/*
 * Reuses the praise list screen for subjects by overriding handleIntent: the type defaults to 1
 * and the id to 0, and a null intent leaves both fields untouched.
 */
package com.dradenix.newliveview.subject.ui;

import android.content.Intent;

import com.dradenix.newliveview.detail.PraiseListActivity;

/**
 * Users who praised a subject (type 1, "extra_data_id" the subject).
 */
public class SubjectPraiseListActivity extends PraiseListActivity {

    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(EXTRA_DATA_TYPE, 1);
            mId = intent.getLongExtra(EXTRA_DATA_ID, 0);
        }
    }
}
