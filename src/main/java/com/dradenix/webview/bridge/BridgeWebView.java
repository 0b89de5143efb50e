package com.dradenix.webview.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled"})
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private String separator = "_";
	// Callback ids look like JAVA_CB_3_1520: the counter, the separator, then the thread's CPU
	// time in milliseconds.
	private String callbackIdFormat = "JAVA_CB_%s";
	private String messageJsFormat = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('%s');";
	private String fetchQueueJs = "javascript:WebViewJavascriptBridge._fetchQueue();";
	// 添加缓存目录
	private String cachePath = "/webcache";

	// Pending callbacks keyed by callback id or, for loadUrl, by the injected function name; each
	// entry is removed once it is answered.
	Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
	Map<String, BridgeHandler> messageHandlers = new HashMap<>();
	BridgeHandler defaultHandler = new DefaultHandler();
	// While non-null, outgoing messages collect here instead of being injected; once it is null,
	// later messages go straight to dispatchMessage.
	public List<Message> startupMessage = new ArrayList<>();

	 long callbackCounter = 0;

	public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Only this constructor applies the settings below; the other two keep the WebView defaults.
	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings ws = getSettings();
		// 设置与Js交互的权限
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		// 设置允许js弹出窗口，比如js资讯详情页，直接通过javascript:window.open('','')打开文章标题
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// 关闭file域访问，加载assets目录下页面不受影响
		ws.setAllowFileAccess(false);
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setAllowUniversalAccessFromFileURLs(false);
		// 设置布局样式
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setGeolocationEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND); // 是否支持插件
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 设置WebView是否支持多窗口
		ws.setSupportMultipleWindows(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 允许https页面加载http图片、媒体等资源
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// 保证user_agent中的版本号与应用版本号一致
		String versionString = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
		// Keeps the "mojia/" suffix equal to the stored app version. Example: a UA ending in
		// "mojia/A" with stored version B becomes one ending in "mojia/B"; a UA without the marker
		// gets " mojia/" plus the version appended.
		String defaultUa = ws.getUserAgentString();
		if (defaultUa != null && defaultUa.contains("mojia/")) {
			int position = defaultUa.indexOf("mojia/");
			String defaultVersionString = defaultUa.substring(position + 6);
			if (!versionString.equals(defaultVersionString)) {
				ws.setUserAgentString(defaultUa.replace(defaultVersionString, versionString));
			}
		} else {
			ws.setUserAgentString(ws.getUserAgentString() + " mojia/" + versionString);
		}
		if (!TextUtils.isEmpty(ws.getUserAgentString())) {
			// The final user agent is stored so other code can reuse it.
			new DefaultPrefer().saveWebViewUa(ws.getUserAgentString());
		}

		// 设置存储路径
		String databasePath = getContext().getDir("sceneModel", Context.MODE_PRIVATE).getPath();
		ws.setGeolocationDatabasePath(databasePath);

		ws.setDatabaseEnabled(true);
		ws.setDatabasePath(databasePath);

		ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		ws.setUseWideViewPort(true);
		ws.setLightTouchEnabled(true);

		// 开启 DOM storage API 功能，这样h5可以使用localstorage
		ws.setDomStorageEnabled(true);

		String appCacheDir = getContext().getFilesDir().getAbsolutePath() + cachePath;
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存策略, 由网页保存的Cache-Control头部或者缓存时间决定
		ws.setAppCachePath(appCacheDir);
		ws.setAppCacheEnabled(true);// 可以使用Application Cache
		ws.setAppCacheMaxSize(1024 * 1024 * 5);// 设置Application Caches缓存目录的最大容量

		setClickable(true);

	}

	public BridgeWebView(Context context) {
		super(context);
	}

	// Sets only the fields that are given. A callback is registered under a fresh id before the
	// message is queued or dispatched, so that a reply can find it.
	private void sendInternal(String handlerName, String data, CallBackFunction responseCallback) {
		Message m = new Message();
		if (!TextUtils.isEmpty(data)) {
			m.setData(data);
		}
		if (responseCallback != null) {
			String callbackStr = String.format(callbackIdFormat,
					++callbackCounter + separator + SystemClock.currentThreadTimeMillis());
			responseCallbacks.put(callbackStr, responseCallback);
			m.setCallbackId(callbackStr);

		}
		if (!TextUtils.isEmpty(handlerName)) {
			m.setHandlerName(handlerName);
		}
		queueOrDispatch(m);
	}

	private String parseResponseData(String returnUrl) {
		if (returnUrl.startsWith("yy://return/_fetchQueue/")) {
			returnUrl = returnUrl.replace("yy://return/_fetchQueue/", "");
		} else {
			returnUrl = returnUrl.replace("yy://return/", "");
			String[] urlSplit = returnUrl.split("/");
			if (urlSplit != null && urlSplit.length >= 2) {
				StringBuilder data = new StringBuilder();
				for (int i = 1; i < urlSplit.length; i++) {
					data.append(urlSplit[i]);
				}
				return data.toString();
			} else {
				return null;
			}
		}
		return returnUrl;
	}

	private String parseResponseId(String returnUrl) {
		returnUrl = returnUrl.replace("yy://return/", "");
		String[] urlSplit = returnUrl.split("/");
		if (urlSplit != null && urlSplit.length >= 1) {
			return urlSplit[0];
		} else {
			return null;
		}
	}

	private void queueOrDispatch(Message message) {
		if (startupMessage != null) {
			startupMessage.add(message);
		} else {
			dispatchMessage(message);
		}
	}

	// Strips the bridge prefix and the "(...);" call, so
	// javascript:WebViewJavascriptBridge._fetchQueue(); becomes _fetchQueue, the key that loadUrl
	// stores its callback under.
	public static String parseFunctionName(String jsUrl) {
		return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
	}

	public void dispatchMessage(Message message) {
		String messageJson = message.toJson();
		// escape special characters for json string
		messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
		// Quotes that are not already preceded by a backslash are escaped, then single quotes,
		// because the JSON goes inside a single-quoted JavaScript string.
		messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
		messageJson = messageJson.replace("'", "\\'");
		String javascriptCommand = String.format(messageJsFormat, messageJson);
		MJLogger.e("BridgeWebView", "dispatchMessage " + javascriptCommand);
		// The command is loaded only on the main thread; when called from any other thread, the
		// message is not delivered.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (javascriptCommand != null && !"".equals(javascriptCommand)) {
				try {
					this.loadUrl(javascriptCommand);
				} catch (Exception e) {
					MJLogger.e("BridgeWebView", e);
				}

			}
		}
	}

	// Asks the page for its queued messages. The callback is stored under _fetchQueue and runs
	// once handlerReturnData receives the matching URL. Nothing happens off the main thread.
	public void flushMessageQueue() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			loadUrl(fetchQueueJs, new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					if (TextUtils.isEmpty(data) && TextUtils.isEmpty(data)) {
						return;
					}

					List<Message> list = null;

					try {
						// Data that cannot be parsed is ignored without any callback.
						list = Message.toArrayList(data);
					} catch (Exception e) {
						return;
					}

					if (list == null || list.size() == 0) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						Message m = list.get(i);
						String responseId = m.getResponseId();
						// A responseId marks a reply to a message Java sent earlier; its callback
						// runs once and is then removed.
						if (!TextUtils.isEmpty(responseId)) {
							CallBackFunction function = responseCallbacks.get(responseId);
							String responseData = m.getResponseData();
							function.onCallBack(responseData);
							responseCallbacks.remove(responseId);
						} else {
							CallBackFunction responseFunction = null;

							final String callbackId = m.getCallbackId();
							// A request with a callbackId gets a function that sends the handler's
							// answer back as a response message; without an id, the answer is
							// discarded.
							if (!TextUtils.isEmpty(callbackId)) {
								responseFunction = new CallBackFunction() {

									@Override
									public void onCallBack(String data) {
										MJLogger.i("BridgeWebView", "responseFunction " +  data);
										Message responseMsg = new Message();
										responseMsg.setResponseId(callbackId);
										responseMsg.setResponseData(data);
										queueOrDispatch(responseMsg);
									}
								};
							} else {
								responseFunction = new CallBackFunction() {
									@Override
									public void onCallBack(String data) {
									}
								};
							}
							BridgeHandler handler;
							// Unnamed requests go to defaultHandler; a name with no registered
							// handler is ignored.
							if (!TextUtils.isEmpty(m.getHandlerName())) {
								handler = messageHandlers.get(m.getHandlerName());
							} else {
								handler = defaultHandler;
							}
							if (handler != null) {
								handler.handler(m.getData(), responseFunction);
							}
						}
					}
				}
			});
		}
	}

	private OnScrollChangedCallback scrollCallback;

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return scrollCallback;
	}

	// Looks up the callback by the URL's first segment and runs it with the parsed data, then
	// removes it so a second reply with the same id is ignored.
	public void handlerReturnData(String url) {
		String functionName = parseResponseId(url);
		CallBackFunction f = responseCallbacks.get(functionName);
		String data = parseResponseData(url);
		if (f != null) {
			f.onCallBack(data);
			responseCallbacks.remove(functionName);
			return;
		}
	}

	// Registers the callback under the function name parsed from jsUrl before loading it; a second
	// call for the same function replaces the earlier callback.
	public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
		responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
		this.loadUrl(jsUrl);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		MJLogger.d("BridgeWebView", "l:" + l + "t:" + t + "oldl:" + oldl + "oldt:" + oldt);
		if (scrollCallback != null) {
			scrollCallback.onScroll(l, t);
		}
	}

	/**
	 * 注册handler
	 */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored; registering the same name again replaces the earlier handler.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * send 默认处理
	 */
	@Override
	public void send(String data) {
		send(data, null);
	}

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		this.scrollCallback = callback;
	}

	public interface OnScrollChangedCallback {
		void onScroll(int l, int t);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		// Sends with no handler name.
		sendInternal(null, data, responseCallback);
	}

}
