/*
 * Keeps one DAWFaceDrawer for the 4x1 size, created on the first getInstance call; each later call
 * gives it fresh ImageRemoteViews4X1 for the context passed in.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

public class DAWFaceDrawer4X1 extends DAWFaceDrawer
{
	private static DAWFaceDrawer4X1 instance;

	private DAWFaceDrawer4X1(Context context)
	{
		super(new ImageRemoteViews4X1(context));
	}

	public static DAWFaceDrawer4X1 getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DAWFaceDrawer4X1(context);
		}
		else
		{
			instance.setRemoteViews(new ImageRemoteViews4X1(context));
		}
		return instance;
	}
}
