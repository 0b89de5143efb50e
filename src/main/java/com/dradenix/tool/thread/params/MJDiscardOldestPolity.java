/*
 * Handles a rejected task by dropping the executor's oldest queued task and retrying the new one.
 * In develop mode it then shows a long toast with the label and the rejected runnable.
 */
package com.dradenix.tool.thread.params;

import android.widget.Toast;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.concurrent.ThreadPoolExecutor;

public class MJDiscardOldestPolity extends ThreadPoolExecutor.DiscardOldestPolicy
{
	private String label;

	public MJDiscardOldestPolity(String label)
	{
		this.label = label;
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e)
	{
		// The parent policy acts only if the executor is not shut down. The toast below is shown
		// either way.
		super.rejectedExecution(r, e);
		if (MJLogger.isDevelopMode())
		{
			PatchedToast.makeText(AppDelegate.getAppContext(), label + " DiscardOldest:" + r, Toast.LENGTH_LONG)
					.show();
		}
	}
}
