/*
 * Click handler that follows the window data's link when its link type is nonzero, passing the
 * type, subtype and parameter. Otherwise, or with no data, it falls back to doDefaultClick, which
 * does nothing here unless overridden.
 */
package com.dradenix.mjweather.weather.window;

import android.view.View;

import com.dradenix.http.show.IWindowData;
import com.dradenix.share.EventJumpTool;

/**
 * 用做额外的处理
 */
public class WindowClickListener implements View.OnClickListener
{
	protected IWindowData mWindowData;

	public WindowClickListener(IWindowData windowData)
	{
		mWindowData = windowData;
	}

	public void doDefaultClick(View view)
	{

	}

	@Override
	public void onClick(View v)
	{
		if (mWindowData != null && mWindowData.getLinkType() != 0)
		{
			EventJumpTool.processJump(mWindowData.getLinkType(), mWindowData.getLinkSubType(), mWindowData.getLinkParam());
		}
		else
		{
			doDefaultClick(v);
		}
	}
}
