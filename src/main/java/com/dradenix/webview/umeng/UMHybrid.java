/*
 * Sends analytics calls from web pages in a WebView to MobclickAgent. WebView callbacks report
 * page start and end using the URL with its query string cut off. shouldOverrideUrlLoading decodes
 * a URL that starts with "umeng" and carries a JSON object naming a function and an argument
 * array, and execute dispatches it by reflection to the private method of that name on the one
 * shared instance. A static application context, set by getInstance, serves every method that
 * needs one. Each entry point returns at once until the stored agreement flag in DefaultPrefer is
 * set.
 */
package com.dradenix.webview.umeng;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMHybrid {

	private UMHybrid() {

	}

	/**
	 * Application context stored by getInstance. The event methods read it, so getInstance must
	 * have run with a non-null context first; shouldOverrideUrlLoading does this before it
	 * dispatches.
	 */
	private static Context mContext;
	private static boolean isGameInited = false;

	/**
	 * Reads the telephony device id and calls back into the page, where args[0] names a JavaScript
	 * function: with args ["cb"] and id 123 the page runs cb('123'). execute handles this name
	 * directly, not by reflection, because it also needs the WebView. Any exception, such as a
	 * SecurityException for a missing permission, is logged and swallowed.
	 */
	private void getDeviceId(JSONArray args, WebView view) {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "getDeviceId  args:" + args.toString());

		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();

			String method = args.getString(0);

			StringBuilder sb = new StringBuilder();
			sb.append(method);
			sb.append("(");
			sb.append("'").append(imei).append("'");
			sb.append(")");

			view.loadUrl("javascript:" + sb.toString());

		} catch (Exception e) {
			MJLogger.e("UMHybrid",e);
		}
	}

	private static String getDomainUrl(String url){
		if (!TextUtils.isEmpty(url)&& url.startsWith("http")) {
			if(url.contains("?")) url=url.substring(0,url.indexOf("?"));
			MJLogger.i("UMHybrid","getDomainUrl:"+url);
		}
		return url;
	}

	/**
	 * Ends the analytics page for the query-less URL. doPageFinish starts it with the same key, so
	 * both calls must strip the URL the same way to pair up.
	 */
	public static void onPageChanged(String url){

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		url=getDomainUrl(url);

		if (!TextUtils.isEmpty(url)&& url.startsWith("http")) {
			MobclickAgent.onPageEnd(url);
		}
	}

	/**
	 * The view is not used; only the URL reaches doPageFinish.
	 */
	public static void onPageFinished(WebView view, String url) {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		doPageFinish(url);
	}

	/**
	 * Decodes the whole URL as UTF-8 so the JSON payload is readable. Errors from decoding, JSON
	 * parsing or reflection are logged and not rethrown, and the caller learns nothing about
	 * whether the URL was handled.
	 */
	public static void shouldOverrideUrlLoading(WebView webView, String url) {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		try {
			MJLogger.i("UMHybrid", "shouldOverrideUrlLoading url:" + url);
			url = URLDecoder.decode(url, "UTF-8");
			UMHybrid.getInstance(AppDelegate.getAppContext()).execute(url, webView);
		} catch (Exception e) {
			MJLogger.e("UMHybrid", e);
		}
	}

	/**
	 * A null context keeps the context stored earlier. INSTANCE is created lazily through Holder.
	 */
	public static UMHybrid getInstance(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		return Holder.INSTANCE;
	}

	public void execute(final String url, WebView view) throws Exception {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		// substring(6) drops the five-letter prefix plus one separator, so
		// "umeng:{"functionName":"onEvent","arguments":["e1"]}" yields the JSON object.
		if (url.startsWith("umeng")) {

			String params = url.substring(6);
			JSONObject object = new JSONObject(params);
			String functionName = object.getString("functionName");
			JSONArray args = object.getJSONArray("arguments");
			if (functionName.equals("getDeviceId")) {
				getDeviceId(args, view);
			} else {
				// Other names are looked up among UMHybrid's declared methods that take one
				// JSONArray. An unknown name throws NoSuchMethodException to the caller.
				UMHybrid.class.getDeclaredMethod(functionName, JSONArray.class).invoke(UMHybrid.getInstance(mContext), args);
			}
		}
	}

	private static void doPageFinish(String url) {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		url=getDomainUrl(url);

		if (!TextUtils.isEmpty(url)&& url.startsWith("http")) {
			MobclickAgent.onPageStart(url);
		}
	}

	private void onEvent(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onEvent  args:" + args.toString());

		// args[0] is the event id; a missing element throws JSONException.
		String eventId = args.getString(0);
		MobclickAgent.onEvent(mContext, eventId);
	}

	private void onEventWithCounter(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onEventWithCounter  args:" + args.toString());

		String eventId = args.getString(0);

		// Expects [eventId, parameters, counter]. Only Integer and String values are kept, both as
		// strings, so {"a":1,"b":"x","c":1.5} becomes {a=1, b=x}.
		JSONObject parameters = args.getJSONObject(1);
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> iter = parameters.keys(); iter.hasNext();) {
			String key = String.valueOf(iter.next());
			Object value = parameters.get(key);
			if (value instanceof Integer) {
				map.put(key, String.valueOf(value));
			} else if (value instanceof String) {
				map.put(key, (String) value);
			}
		}

		// getInt also accepts numeric strings; anything else throws JSONException before any event
		// is sent.
		int counter = args.getInt(2);

		MobclickAgent.onEventValue(mContext, eventId, map, counter);
	}

	private void onEventWithLabel(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onEventWithLabel  args:" + args.toString());

		String eventId = args.getString(0);
		String lable = args.getString(1);

		MobclickAgent.onEvent(mContext, eventId, lable);
	}

	private void onEventWithParameters(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onEventWithParameters  args:" + args.toString());

		String eventId = args.getString(0);

		// Same value filtering as onEventWithCounter, but without a counter.
		JSONObject parameters = args.getJSONObject(1);
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> iter = parameters.keys(); iter.hasNext();) {
			String key = String.valueOf(iter.next());
			Object value = parameters.get(key);
			if (value instanceof Integer) {
				map.put(key, String.valueOf(value));
			} else if (value instanceof String) {
				map.put(key, (String) value);
			}
		}

		MobclickAgent.onEvent(mContext, eventId, map);
	}

	private void onPageBegin(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onPageBegin  args:" + args.toString());

		// Lets the page report a page name of its own, apart from the URL-based start and end
		// calls.
		String pageName = args.getString(0);
		MobclickAgent.onPageStart(pageName);
	}

	private void onPageEnd(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "onPageEnd  args:" + args.toString());

		String pageName = args.getString(0);
		MobclickAgent.onPageEnd(pageName);
	}

	private void profileSignInWithPUID(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "profileSignInWithPUID  args:" + args.toString());

		String userId = args.getString(0);
		MobclickAgent.onProfileSignIn(userId);
	}

	private void profileSignInWithPUIDWithProvider(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "profileSignInWithPUIDWithProvider  args:"
				+ args.toString());

		String userId = args.getString(0);
		// args holds [userId, provider], both required.
		String provider = args.getString(1);

		MobclickAgent.onProfileSignIn(userId, provider);
	}

	private void profileSignOff(JSONArray args) throws JSONException {

		if(!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return ;
		}

		MJLogger.d("UMHybrid", "profileSignOff");

		// Any arguments are ignored.
		MobclickAgent.onProfileSignOff();
	}

	/**
	 * Holder defers creating INSTANCE until its first access, and the JVM runs that class
	 * initialization once, even across threads.
	 */
	private static class Holder {
		private static final UMHybrid INSTANCE = new UMHybrid();
	}

}
