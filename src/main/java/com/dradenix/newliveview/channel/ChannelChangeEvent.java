/*
 * Carries a channel-list change over the Bus: from holds NORMAL or LOGIN, and isCancelSelect marks
 * the select-all path, which is false by default.
 */
package com.dradenix.newliveview.channel;

/**
 * 频道有所变更的事件
 */
public class ChannelChangeEvent {
	public static final int NORMAL = 0;
	public static final int LOGIN = 1;
	public int from;
	public boolean isCancelSelect;

	public ChannelChangeEvent(int from) {
		this.from = from;
	}

	public ChannelChangeEvent(int from, boolean isCancelSelect) {
		this.from = from;
		this.isCancelSelect = isCancelSelect;
	}
}
