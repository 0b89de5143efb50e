/*
 * Creates the sync account as soon as the activity opens, then closes it without showing anything.
 */
package com.dradenix.appwidget.daemon.syncaccount;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

public class SyncActivity extends MJActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//直接打开同步帐号，进行同步
		SyncUtils.CreateSyncAccount(this);
		finish();
	}
}
