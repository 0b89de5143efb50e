/*
 * Event holding an integer type, such as the three constants here, and an optional payload that
 * the one-argument constructor leaves null.
 */
package com.dradenix.webview.event;

public class CreditEvent {
	public final static int MANUAL_SHARE_DONE = 11;//手动分享完成
	public final static int NEWER_TASK_DONE = 12;//做完新手任务
	public final static int NEED_REFRESH_CREDIT = 13;//通知积分页面刷数据

	public CreditEvent(int type, Object obj) {
		this.type = type;
		this.obj = obj;
	}

	private int type;//类型
	private Object obj;//对象


	public CreditEvent(int type) {
		this(type, null);
	}

	public Object getObj() {
		return obj;
	}

	public int getType() {
		return type;
	}
}
