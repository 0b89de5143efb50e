/*
 * Process-wide holder of whether the user has a subscribed spot, used to decide where opening the
 * subscription page leads. loadInitSubNum stores the flag, and openPage reads it: with a
 * subscription it opens the subscribe activity, otherwise it routes to the guide page with the
 * spot type and image.
 */
package com.dradenix.sakura.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.router.MJRouter;
import com.dradenix.sakura.SakuraSubscribeActivity;

public class SakuraSubPresenter
{
	@Nullable
	private static SakuraSubPresenter instance;
	private boolean spotSubscribed = false;

	/**
	 * Creates the instance on the first call and returns the same one until clearOnDestroy runs.
	 */
	public static SakuraSubPresenter getInstance()
	{
		if (instance == null)
			instance = new SakuraSubPresenter();
		return instance;
	}

	/**
	 * 置null释放单例
	 */
	public void clearOnDestroy()
	{
		// Later getInstance calls build a fresh instance whose flag is false until loadInitSubNum
		// sets it again.
		instance = null;
	}

	public boolean hasSpot()
	{
		return spotSubscribed;
	}

	public void loadInitSubNum(boolean subNum)
	{
		spotSubscribed = subNum;
	}

	public void openPage(String subImg, int mType, Context context)
	{
		if (hasSpot())
		{
			SakuraSubscribeActivity.startSakuraSubscribeActivity(mType, context);
		} else
			MJRouter.getInstance().build("sakura/guide").withInt("spot_type",mType)
					.withString("subscribe_image", subImg)
					.start(context);
	}
}
