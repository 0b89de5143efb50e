/*
 * Bus message with the id of a newly praised picture and an optional source tag, so a receiver can
 * ignore events it posted itself.
 */
package com.dradenix.newliveview.category;

/**
 * 用来更新点赞数量的event
 */
public class PraiseEvent {
	public long id;
	public String mFrom;
	public static final String TYPE_NEAR_LIVE = "type_near_live";
	public static final String TYPE_WORDMOMENTACTIVITY = "type_WordMomentActivity";


	public PraiseEvent(long id) {
		this.id = id;
	}

	public PraiseEvent(long id, String from) {
		this.id = id;
		mFrom = from;
	}

}
