package com.lorvatec.monitor;

import java.io.Closeable;

/**
 * 关闭流、游标等资源的工具类
 */
public class CursorUtil {

	/**
	 * 关闭资源，忽略 null 和关闭时的异常
	 * @param closeable 需要关闭的资源
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Throwable e) {
		}
	}
}
