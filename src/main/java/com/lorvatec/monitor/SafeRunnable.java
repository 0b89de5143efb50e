/*
 * Runnable base whose run calls execute and silently drops any Throwable it throws.
 */
package com.lorvatec.monitor;

//此抽象类用于线程的分发
public abstract class SafeRunnable implements Runnable {

	//具体抽象执行的方法
	public abstract void execute();

	@Override
	public void run() {
		try {
			this.execute();
		} catch (Throwable e) {
		}
	}
}
