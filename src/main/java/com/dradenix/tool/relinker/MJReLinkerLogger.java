/*
 * Routes ReLinker's library-loading messages to MJLogger at info level, tagging each one with the
 * tag given at construction.
 */
package com.dradenix.tool.relinker;

import com.getkeepsafe.relinker.ReLinker;
import com.dradenix.tool.log.MJLogger;

/**
 * MJReLinkerLogger
 * desc: ReLinker 库打印日志
 */
public class MJReLinkerLogger implements ReLinker.Logger {
	private final String tag;

	public MJReLinkerLogger(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public void log(String message) {
		MJLogger.i(tag, message);
	}
}
