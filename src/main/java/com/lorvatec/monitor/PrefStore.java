/*
 * Process-wide key/value store backed by a private SharedPreferences file, with a JSON mirror of
 * the generic long and string values kept in an app-private file. getInstance binds the single
 * Holder instance to the application context, opens the preferences and one shared editor, and
 * loads the JSON file into the cache. Every other method relies on that setup having succeeded.
 * setLongValue and setStringValue write both stores, but the JSON file is only rewritten when
 * saveCache runs, while the fixed-key setters and getters use the preferences alone.
 */
package com.lorvatec.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class PrefStore {

	/**
	 * In-memory JSON mirror of generic values. An empty cache counts as not loaded, so reads and
	 * init refill it from the file.
	 */
	private JSONObject cache;
	/**
	 * Kept once set: the first non-null application context stays bound for the singleton's
	 * lifetime, and later contexts are ignored.
	 */
	private volatile Context context = null;
	private volatile SharedPreferences.Editor editor;
	private volatile SharedPreferences prefs;

	private PrefStore() {
		cache = new JSONObject();
	}

	/**
	 * 获取单例对象的方法
	 * @param context 上下文环境
	 * @return PrefStore  单例对象
	 */
	public static PrefStore getInstance(Context context) {
		// Every call passes through init, so a later call with a usable context finishes setup
		// that an earlier null context left incomplete.
		return Holder.instance.init(context);
	}

	private PrefStore init(Context context) {
		if (this.context == null) {
			// 获取ApplicationContext
			this.context = DeviceUtil.getAppContext(context);
		}
		// Without a context, setup stops here and prefs and editor stay null, so a usable context
		// must be supplied before any getter or setter is used.
		if (this.context == null) {
			return Holder.instance;
		}
		//getSharedPreferences(String name, int mode)
		//参数1：SharedPreferences的名称
		//参数2：操作模式，私有化MODE_PRIVATE
		if (prefs == null) {
			// xml保存文件名，存储路径data/data/包名/shared_prefs/文件名.xml
			prefs = this.context.getSharedPreferences("sputil",Context.MODE_PRIVATE);
		}
		if (prefs == null) {
			return Holder.instance;
		}
		//用于编辑更新SharedPreferences里的数据
		if (editor == null) {
			// A single Editor is shared by all setters, and each commit writes every pending edit
			// synchronously.
			editor = prefs.edit();
		}

		// The file is loaded only while the cache is empty, and a malformed file leaves the empty
		// cache in place.
		if (cache.length() <= 0) {
			String spp = readFile("spp");
			if (!TextUtils.isEmpty(spp)) {
				try {
					cache = new JSONObject(spp);
				} catch (JSONException e) {
				}
			}
		}
		return Holder.instance;
	}

	/**
	 * Creates the file in internal storage if it is missing, then overwrites it with the content.
	 * Empty content leaves the file untouched, and write errors are swallowed.
	 */
	private void writeFile(String path, String content) {
		FileWriter out = null;
		try {
			File spp = context.getFileStreamPath(path);
			if (!spp.exists()) {
				spp.createNewFile();
				spp.setReadable(true);
				spp.setWritable(true);
				spp.setExecutable(true);
			}
			if (TextUtils.isEmpty(content)) {
				return;
			}
			out = new FileWriter(spp, false);
			out.write(content);
			out.flush();
		} catch (Throwable e) {

		} finally {
			CursorUtil.closeQuietly(out);
		}
	}

	/**
	 * 保存缓存中的数据
	 */
	public void saveCache() {
		// An empty cache is never written, so this method cannot clear a file that already has
		// content.
		if (cache.length() > 0) {
			writeFile("spp", cache.toString());
		}
	}

	/**
	 * 获得请求状态值
	 * @return int 请求状态
	 */
	public int getRequestState() {
		return prefs.getInt("request_state", 0);
	}

	/**
	 * 存储整型数据的方法
	 * @param key 整型数据的名称
	 * @param value 需要存储整型数据
	 * @return PrefStore
	 */
	public PrefStore setLongValue(String key, long value) {
		// Commits to the preferences first, then mirrors the value into the cache, which reaches
		// disk only on saveCache. It returns the singleton so calls can be chained.
		editor.putLong(key, value).commit();
		try {
			cache.put(key, value);
		} catch (JSONException e) {
		}
		return getInstance(context);
	}

	/**
	 * 存储字符串数据的方法
	 * @param key 字符串数据的名称
	 * @param value 需要存储字符串数据
	 * @return PrefStore
	 */
	public PrefStore setStringValue(String key, String value) {
		editor.putString(key, value).commit();
		try {
			cache.put(key, value);
		} catch (JSONException e) {
		}
		return getInstance(context);
	}

	/**
	 * 记录后台下发服务的请求状态
	 * @param st 服务请求状态
	 */
	public void setRequestState(int st) {
		editor.putInt("request_state", st).commit();
	}

	/**
	 * 记录上次服务心跳时间
	 * @param t 上次心跳时间
	 */
	public void setLastQuestTime(long t) {
		editor.putLong("lastQuestTime", t).commit();
	}

	/**
	 * 记录上次使用应用程序的包名
	 * @param packName 上次应用程序的包名
	 */
	public void setLastPackageName(String packName) {
		editor.putString("lastPackageName", packName).commit();
	}

	/**
	 * 设置是否使用调试请求地址
	 * @param bool 是否使用调试地址
	 */
	public void setDebugUrl(boolean bool) {
		editor.putBoolean("debugUrl", bool).commit();
	}

	/**
	 * 获取数据整型数据的方法
	 * @param key 整型数据的名称
	 * @param v 为key的value值
	 * @return long 整型值
	 */
	public long getLongValue(String key, long v) {
		// A nonzero cached value wins, and otherwise the preferences value with v as default is
		// returned. For example, cache 5 and prefs 3 give 5, while a missing cache entry (optLong
		// gives 0) with prefs absent and v=7 gives 7. A cached 0 therefore never overrides the
		// preferences.
		try {
			if (cache.length() <= 0) {
				String spp = readFile("spp");
				if (!TextUtils.isEmpty(spp)) {
					cache = new JSONObject(spp);
				}
			}
			// getLong throws ClassCastException if the key holds another type, and the catch then
			// returns v.
			long defaultV = prefs.getLong(key, v);
			long value = cache.optLong(key);
			if (value != 0) {
				if (value != defaultV) {
					return value;
				} else {
					return defaultV;
				}
			} else {
				return defaultV;
			}
		} catch (Throwable e) {
			return v;
		}
	}

	/**
	 * 获取上次使用应用程序的包名
	 * @return String 上次使用应用程序的包名
	 */
	public String getLastPackageName() {
		return prefs.getString("lastPackageName", "");
	}

	/**
	 * 获取字符串数据的方法
	 * @param key 字符串数据的名称
	 * @param v 为key的默认值
	 * @return String 字符串值
	 */
	public String getStringValue(String key, String v) {
		// Same resolution for strings: a non-empty cached string wins, and otherwise the
		// preferences value with v as default is used. optString gives "" for a missing key.
		try {
			if (cache.length() <= 0) {
				String spp = readFile("spp");
				if (!TextUtils.isEmpty(spp)) {
					cache = new JSONObject(spp);
				}
			}
			String defaultV = prefs.getString(key, v);
			String value = cache.optString(key);
			if (!TextUtils.isEmpty(value)) {
				if (!value.equals(defaultV)) {
					return value;
				} else {
					return defaultV;
				}
			} else {
				return defaultV;
			}
		} catch (Throwable e) {
			return v;
		}
	}

	/**
	 * 存储发送失败的次数
	 * @param uploadFailedNumber 发送失败的次数
	 */
	public void setUploadFailedNumber(int uploadFailedNumber) {
		editor.putInt("uploadFailedNumber", uploadFailedNumber).commit();
	}

	/**
	 * 存储发送失败的时间
	 * @param uploadFailedTime 发送失败的时间
	 */
	public void setUploadFailedTime(long uploadFailedTime) {
		editor.putLong("uploadFailedTime", uploadFailedTime).commit();
	}

	/**
	 * 存储 app上一次打开时间点
	 * @param lastOpenTime 上一次打开时间点
	 */
	public void setLastOpenTime(String lastOpenTime) {
		editor.putString("lastOpenTime", lastOpenTime).commit();
	}

	/**
	 * 获取 app上一次打开时间点
	 * @return  上一次打开时间点
	 */
	public String getLastOpenTime() {
		return prefs.getString("lastOpenTime", "");
	}
	/**
	 * 设置app打开状态
	 * @param screen  app打开状态
	 */
	public void setOpenScreen(int screen){
		editor.putInt("open_screen", screen).commit();
	}
	/**
	 * 设置发送失败间隔时间
	 * @param timer 发送失败间隔时间
	 */
	public void setRetryIntervalTime(long timer){
		editor.putLong("RetryIntervalTime",timer).commit();
	}
	/**
	 * 保存当前活动应用程序的名称
	 * @param sName  当前应用的名称
	 */
	public void setLastAppName(String sName){
		editor.putString("lastAppName",sName).commit();
	}
	/**
	 * 获取当前活动应用程序的名称
	 * @return String 当前活动应用程序的名称
	 */
	public String getLastAppName(){
		return prefs.getString("lastAppName", "");
	}
	/**
	 * 设置发送数据的间隔时间
	 * @param timer 发送数据的间隔时间
	 */
	public void setTimerIntervalTime(long timer){
		editor.putLong("TimerIntervalTime",timer).commit();
	}

	/**
	 * 设置应用程序版本号
	 * @param s 应用程序的版本号
	 */
	public void setLastAppVersion(String s){
		editor.putString("lastAppVersion",s).commit();
	}
	/**
	 * 获取应用程序版本号的方法
	 * @return String 应用程序版本号
	 */
	public String getLastAppVersion(){
		return prefs.getString("lastAppVersion", "");
	}
	public void setProcessEndTime(long time){
		editor.putLong("ProcessEndTime", time);
		editor.commit();
	}
	public void setNetType(String netType){
		editor.putString("netType", netType);
		editor.commit();
	}
	public long getLastQuestTime(){
		return prefs.getLong("lastQuestTime", 0);
	}
	public void setMergeInterval(long time){
		editor.putLong("mergeInterval", time).commit();
	}
	public void setChannelValue(String s){
		editor.putString("channelValue", s);
		editor.commit();
	}
	public String getNetType(){
		return prefs.getString("netType", "");
	}
	public void setMinDuration(long time){
		editor.putLong("minDuration", time).commit();
	}
	public void setKeyValue(String s){
		editor.putString("keyValue", s).commit();
	}
	public String getChannelValue(){
		return prefs.getString("channelValue", "");
	}
	public void setMaxDuration(long time){
		editor.putLong("maxDuration", time).commit();
	}
	public void setLorvatecIdKey(String s){
		editor.putString("LorvatecIdKey", s).commit();
	}
	public String getKeyValue(){
		return prefs.getString("keyValue", "");
	}
	public void setTmpIdKey(String s){
		editor.putString("TmpIdKey", s).commit();
	}
	public int getUploadFailedNumber(){
		return prefs.getInt("uploadFailedNumber", 0);
	}
	public void setNetworkInfo(String s){
		editor.putString("NetworkInfo", s).commit();
	}
	public long getUploadFailedTime(){
		return prefs.getLong("uploadFailedTime", 0);
	}
	public void setDeviceTactics(String s){
		editor.putString("DeviceTactics", s).commit();
	}
	public long getRetryIntervalTime(){
		return prefs.getLong("RetryIntervalTime", 0);
	}
	public void setApplicationType(String appType){
		editor.putString("applicationType", appType).commit();
	}
	public void setAccessibilityPackageName(String str){
		editor.putString("accessibility_packagename", str).commit();
	}
	public boolean isDebugUrl() {
		return prefs.getBoolean("debugUrl", false);
	}
	public long getTimerIntervalTime(){
		return prefs.getLong("TimerIntervalTime", 0);
	}
	public void setAccessibilityStartTime(String accessibility_starttime){
		editor.putString("accessibility_starttime", accessibility_starttime).commit();
	}
	public long getProcessEndTime(){
		return prefs.getLong("ProcessEndTime", 0);
	}
	
	
	/**
	 * Creates the file if missing, then reads it into a buffer sized from the file length and
	 * decodes it as UTF-8. A new or empty file gives "", and errors give null.
	 */
	public String readFile(String path) {

		FileInputStream in = null;
		try {
			File spp = context.getFileStreamPath(path);
			if (!spp.exists()) {
				spp.createNewFile();
				spp.setReadable(true);
				spp.setWritable(true);
				spp.setExecutable(true);
			}
			byte[] b = new byte[Long.valueOf(spp.length()).intValue()];
			in = new FileInputStream(spp);
			in.read(b);
			return new String(b, "UTF-8");
		} catch (Throwable e) {
		} finally {
			CursorUtil.closeQuietly(in);
		}
		return null;
	}
	
	/**
	 * The instance is built when Holder is first accessed, and the JVM makes that class
	 * initialisation thread-safe.
	 */
	static class Holder {
		private static final PrefStore instance = new PrefStore();
	}

	public int getOpenScreen(){
		return prefs.getInt("open_screen", 0);
	}


	public String getLorvatecIdKey(){
		return prefs.getString("LorvatecIdKey", "");
	}
	public String getTmpIdKey(){
		return prefs.getString("TmpIdKey", "");
	}
	public String getNetworkInfo(){
		return prefs.getString("NetworkInfo", "");
	}
	public String getDeviceTactics(){
		return prefs.getString("DeviceTactics", "");
	}
	public long getMergeInterval() {
		// The default of -1 here and in the next two getters tells "never set" apart from a stored
		// 0.
		return prefs.getLong("mergeInterval", -1);
	}
	public long getMinDuration() {
		return prefs.getLong("minDuration", -1);
	}
	public long getMaxDuration() {
		return prefs.getLong("maxDuration", -1);
	}
	public String getApplicationType(){
		return prefs.getString("applicationType", "");
	}
	public String getAccessibilityPackageName() {
		return prefs.getString("accessibility_packagename", "");
	}
	public String getAccessibilityStartTime() {
		return prefs.getString("accessibility_starttime", "");
	}
}
