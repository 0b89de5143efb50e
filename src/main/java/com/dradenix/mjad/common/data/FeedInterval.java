/*
 * Holds feed ad placement values: interval, insert slot and ad id.
 */
package com.dradenix.mjad.common.data;

public class FeedInterval {
	/**
	 *自然流量的播放间隔
	 */
	public int feed_self_count;
	/**
	 *feed流插入广告的位置
	 */
	public int feed_tab;

	/**
	 *广告的ID
	 */
	public long advert_id;
}
