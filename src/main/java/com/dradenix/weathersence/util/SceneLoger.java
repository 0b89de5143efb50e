/*
 * Forwards each ReLinker log message to the debug log under the SceneLoger tag.
 */
package com.dradenix.weathersence.util;

import com.getkeepsafe.relinker.ReLinker;
import com.dradenix.tool.log.MJLogger;

public class SceneLoger implements ReLinker.Logger
{
	@Override
	public void log(String s)
	{
		MJLogger.d("SceneLoger", s);
	}
}
