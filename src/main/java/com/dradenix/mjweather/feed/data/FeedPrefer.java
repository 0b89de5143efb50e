/*
 * Caches feed responses in a private preference file and stores each cached string with its write
 * time, so a caller can judge how old the data is. A single instance is created lazily.
 * Per-channel and per-item entries are keyed by the enum name followed by the ids, joined with
 * underscores. Getters return "" and 0 when nothing was stored. Only the general response cache is
 * written without a timestamp.
 */
package com.dradenix.mjweather.feed.data;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * position:动态资讯Feeds的Pref
 */
public class FeedPrefer extends BasePreferences {

	/**
	 * Read once, when the class loads, so AppDelegate must already hold the application context at
	 * that point.
	 */
	private static Context appContext = AppDelegate.getAppContext();
	private static FeedPrefer instance;

	protected FeedPrefer() {
		super(appContext);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FeedPrefer getInstance() {
		if (null == instance) {
			instance = new FeedPrefer();
		}
		return instance;
	}

	/**
	 * The constant names are the stored keys or key prefixes, so renaming a constant leaves data
	 * written under the old name unreachable.
	 */
	public enum KeyConstant implements IPreferKey {
		CHANNEL_NET_RESPONSE_CACHE,
		SUBSCRIBE_REQUEST_CACHE,
		SUBSCRIBE_REQUEST_CACHE_TIME,
		CHANNEL_REQUEST_CACHE,
		CHANNEL_REQUEST_CACHE_TIME,
		CHANNEL_LIST_REQUEST_CACHE,
		CHANNEL_LIST_REQUEST_CACHE_TIME,
		CHANNEL_SINGLE_CACHE,
		CHANNEL_SINGLE_CACHE_TIME
	}
	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String getPreferenceName() {
		return PreferenceNameEnum.FEED_PREFERENCE.name();
	}

	/**
	 * The time and the content are written by two separate calls, and the time goes first.
	 */
	public void setSubscribeRequestCache(String res){
		setLong(KeyConstant.SUBSCRIBE_REQUEST_CACHE_TIME.name(),System.currentTimeMillis());
		setString(KeyConstant.SUBSCRIBE_REQUEST_CACHE, res);
	}

	public String getSubscribeRequestCache(){
		return getString(KeyConstant.SUBSCRIBE_REQUEST_CACHE, "");
	}
	public long getSubscribeRequestCacheTime(){
		return getLong(KeyConstant.SUBSCRIBE_REQUEST_CACHE_TIME.name(),0);
	}

	public void setChannelRequestCache(int channelId, int type, String res) {
		// Channel 5 with type 2 is stored under "CHANNEL_REQUEST_CACHE_5_2", and its time under
		// "CHANNEL_REQUEST_CACHE_TIME_5_2".
		setLong(KeyConstant.CHANNEL_REQUEST_CACHE_TIME.name() + "_" + channelId + "_" + type, System.currentTimeMillis());
		setString(KeyConstant.CHANNEL_REQUEST_CACHE.name() + "_" + channelId + "_" + type, res);
	}

	public String getChannelRequestCache(int channelId, int type) {
		return getString(KeyConstant.CHANNEL_REQUEST_CACHE.name() + "_" + channelId + "_" + type, "");
	}

	/**
	 * Returns 0 if this channel and type pair was never cached.
	 */
	public long getChannelRequestCacheTime(int channelId, int type) {
		return getLong(KeyConstant.CHANNEL_REQUEST_CACHE_TIME.name() + "_" + channelId + "_" + type, 0);
	}

	/**
	 * Same key scheme as the channel cache, with the item id in place of the type, e.g.
	 * "CHANNEL_SINGLE_CACHE_3_1001".
	 */
	public void setChannelSingleCache(int channelId, long item_id, String res) {
		setLong(KeyConstant.CHANNEL_SINGLE_CACHE_TIME.name() + "_" + channelId + "_" + item_id, System.currentTimeMillis());
		setString(KeyConstant.CHANNEL_SINGLE_CACHE.name() + "_" + channelId + "_" + item_id, res);
	}

	public String getChannelSingleCache(int channelId, long item_id) {
		return getString(KeyConstant.CHANNEL_SINGLE_CACHE.name() + "_" + channelId + "_" + item_id, "");
	}

	public long getChannelSingleCacheTime(int channelId, long item_id) {
		return getLong(KeyConstant.CHANNEL_SINGLE_CACHE_TIME.name() + "_" + channelId + "_" + item_id, 0);
	}

	public void setChannelListCache(String res){
		setLong(KeyConstant.CHANNEL_LIST_REQUEST_CACHE_TIME.name(), System.currentTimeMillis());
		setString(KeyConstant.CHANNEL_LIST_REQUEST_CACHE, res);
	}

	public String getChannelListCache(){
		return getString(KeyConstant.CHANNEL_LIST_REQUEST_CACHE, "");
	}
	public long getChannelListCacheTime(){
		return getLong(KeyConstant.CHANNEL_LIST_REQUEST_CACHE_TIME.name(),0);
	}
	/**
	 * No time is recorded here, so the age of this entry cannot be read back.
	 */
	public void setResponseCache(String res){
		setString(KeyConstant.CHANNEL_NET_RESPONSE_CACHE, res);
	}

	public String getResponseCache(){
		return getString(KeyConstant.CHANNEL_NET_RESPONSE_CACHE, "");
	}
}
