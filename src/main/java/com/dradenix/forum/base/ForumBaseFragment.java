/*
 * Fragment base whose mIsDestroy flag turns true once onDestroy has run.
 */
package com.dradenix.forum.base;

import com.dradenix.base.MJFragment;

public class ForumBaseFragment extends MJFragment
{
	protected boolean mIsDestroy = false;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mIsDestroy = true;

	}


}
