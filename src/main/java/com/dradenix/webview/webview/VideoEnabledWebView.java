package com.dradenix.webview.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.CallBackFunction;
import com.dradenix.webview.bridge.DefaultHandler;
import com.dradenix.webview.bridge.Message;
import com.dradenix.webview.bridge.WebViewJavascriptBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VideoEnabledWebView
 * <p/>
 * A {@link WebView} that supports fullscreen videos and a JavaScript bridge.
 */
public class VideoEnabledWebView extends WebView implements WebViewJavascriptBridge {
    /**
     * Set by setWebChromeClient and read by notifyVideoEnd and isVideoFullscreen; null whenever
     * the current client is not a VideoEnabledWebChromeClient.
     */
    private VideoEnabledWebChromeClient videoChromeClient;

    /**
     * YY_RETURN_DATA is built from this value when the class initializes, so reassigning this
     * field later does not change YY_RETURN_DATA.
     */
    public static String YY_OVERRIDE_SCHEMA = "yy://"; //method覆盖,通过js触发java的方法调用;

    public static String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";//return/p_callbackId/result

    //==================webViewJavascriptBridge===================================================

    private String separator = "_";
    private String callbackFormat = "JAVA_CB_%s";
    /**
     * dispatchMessage fills %s with the escaped message JSON; the value sits inside single quotes,
     * which is why single quotes in the JSON get escaped.
     */
    private String handleMessageScript = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('%s');";

    private String fetchQueueScript = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * 不为空时,所有消息都暂存在startupMessage中
     */
    public List<Message> startupMessage = new ArrayList<>();

    /**
     * Pending Java callbacks, keyed either by a generated id from doSend or by a function name
     * from loadUrlWithCallback, such as "_fetchQueue"; an entry is removed once its reply is
     * handled.
     */
    private Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Handlers filled by registerHandler and looked up by the handler name carried in incoming
     * JavaScript messages.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();

    /**
     * Used for incoming messages that carry no handler name.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();

    private long callbackCounter = 0;

    /**
     * Adds the interface under the name "_VideoEnabledWebView" at most once. Every load method
     * calls this first, so the interface is in place before any content loads.
     */
    private void injectBridgeInterface() {
        if (!interfaceAdded) {
            addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
            interfaceAdded = true;
        }
    }

    private boolean interfaceAdded = false;


    /**
     * Each constructor hands WebView the application context instead of the context it was given.
     */
    public VideoEnabledWebView(final Context context) {
        super(context.getApplicationContext());
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    /**
     * Returns without calling super, so overscroll never reaches the default handling.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        return false;
    }

    /**
     * Ignores the requested position and always scrolls to the origin, so the content stays pinned
     * at its top-left corner.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @param data
     * @param mimeType   the MIME type of the data, e.g. 'text/html'.
     * @param encoding   the encoding of the data
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        injectBridgeInterface();
        super.loadData(data, mimeType, encoding);
    }


    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        injectBridgeInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        injectBridgeInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        injectBridgeInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 开启js等设置,并记录VideoEnabledWebChromeClient
     *
     * @param client
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // These settings are applied every time a client is set: JavaScript on, mixed content in
        // compatibility mode on Lollipop and later, and media playback without a user gesture on
        // versions above KitKat.
        WebSettings webSetting = this.getSettings();
        if (webSetting != null) {
            //设置支持js
            webSetting.setJavaScriptEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                webSetting.setMediaPlaybackRequiresUserGesture(false);
            }
        }
        // Any other client clears the reference, so isVideoFullscreen reports false and
        // notifyVideoEnd does nothing.
        if (client instanceof VideoEnabledWebChromeClient) {
            videoChromeClient = (VideoEnabledWebChromeClient) client;
        } else {
            videoChromeClient = null;
        }
        super.setWebChromeClient(client);
    }

    /**
     * WebView  javascriptInterface 方法调用
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void notifyVideoEnd() {
            // Called off the UI thread, so post the work to the main looper
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check runs inside the posted task because the client may be
                    // replaced between the JavaScript call and the moment the main thread runs
                    // this.
                    if (videoChromeClient != null) {
                        videoChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    // ---------------------webViewJavascriptBridge--------------------------------------------------
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored. Registering an existing name replaces the earlier handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // Passes a null handler name, so the message goes out without a handler name.
        doSend(null, data, responseCallback);
    }

    /**
     * Builds one outgoing Message. Empty data and an empty handler name are left unset instead of
     * stored.
     */
    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // The counter is pre-incremented, so the first id is "JAVA_CB_1_<thread ms>", for
            // example "JAVA_CB_1_1200". The reply must carry this id for the callback to be found.
            String callbackStr = String.format(callbackFormat, ++callbackCounter + separator + SystemClock.currentThreadTimeMillis());
            callbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueOrDispatch(m);
    }

    /**
     * 解析返回的数据
     *
     * @param returnUrl
     * @return
     */
    private String extractReturnData(String returnUrl) {
        if (returnUrl.startsWith(YY_RETURN_DATA + "_fetchQueue" + "/")) {
            return returnUrl.replace(YY_RETURN_DATA + "_fetchQueue" + "/", "");
        }
        String[] functionAndData = returnUrl.replace(YY_RETURN_DATA, "").split("/");
        if (functionAndData != null && functionAndData.length >= 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < functionAndData.length; i++) {
                sb.append(functionAndData[i]);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 解析js回传的callBackId
     *
     * @param returnUrl
     * @return
     */
    private String extractCallbackId(String returnUrl) {
        String[] functionAndData = returnUrl.replace(YY_RETURN_DATA, "").split("/");
        if (functionAndData != null && functionAndData.length >= 1) {
            return functionAndData[0];
        } else {
            return null;
        }
    }

    /**
     * The key is the function name taken from the URL, so a second call for the same function
     * before a reply arrives replaces the first callback.
     */
    private void loadUrlWithCallback(String jsUrl, CallBackFunction returnCallback) {
        callbacks.put(extractFunctionName(jsUrl), returnCallback);
        this.loadUrl(jsUrl);
    }

    private String extractFunctionName(String jsUrl) {
        // Example: "javascript:WebViewJavascriptBridge._fetchQueue();" becomes "_fetchQueue();",
        // and the regex then strips "();" to leave "_fetchQueue".
        String s = jsUrl.replace("javascript:WebViewJavascriptBridge.", "");
        return s.replaceAll("\\(.*\\);", "");
    }

    private void queueOrDispatch(Message message) {
        // startupMessage starts as an empty list, so messages keep collecting there until some
        // caller sets it to null.
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            //塞入消息队列立马执行
            dispatchMessage(message);
        }
    }

    /**
     * 单条消息的立即执行
     *
     * @param message
     */
    public void dispatchMessage(Message message) {
        // The message is escaped in three steps. First, a backslash not followed by u, t, r or n
        // is doubled, so a\b becomes a\\b. Second, a double quote with a non-backslash before it
        // gets a backslash, so {"a":1} becomes {\"a\":1}. Third, single quotes are escaped so they
        // fit the single-quoted script literal.
        String messageJson = message.toJson();
        //escape special characters for json string
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replace("'", "\\'");
        //加上单引号，不然java的message中不能包含单引号的话，message多出一个引号。
        String javascriptCommand = String.format(handleMessageScript, messageJson);
        // 所有的evaluateJavascript操作应该在主线程中执行
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (javascriptCommand == null || "".equals(javascriptCommand)) {
                return;
            }
            try {
                this.loadUrl(javascriptCommand);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取所有队列去执行
     */
    public void flushMessageQueue() {
        // 所有的evaluateJavascript操作应该在主线程中执行
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The callback is stored under "_fetchQueue" before the script loads, so a return URL
            // whose id is _fetchQueue is routed to it by handlerReturnData.
            loadUrlWithCallback(fetchQueueScript, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // deserializeMessage
                    if (TextUtils.isEmpty(data)) {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                    }
                    List<Message> list = null;
                    // An unparseable, empty or null payload ends the flush with nothing handled.
                    try {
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
                        // js 对 java 发出消息的响应
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = callbacks.get(responseId);
                            String responseData = m.getResponseData();
                            function.onCallBack(responseData);
                            callbacks.remove(responseId);
                            continue;
                        } else { //对js异步调用的响应
                            final String callbackId = m.getCallbackId();
                            CallBackFunction responseFunction;
                            // A request from JavaScript with a callbackId gets a responder that
                            // queues a Message whose responseId is that id; without one, the
                            // responder ignores its result.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String p) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(p);
                                        queueOrDispatch(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String p) {
                                        // do nothing
                                    }
                                };
                            }
                            BridgeHandler handler;
                            // A named handler that was never registered yields null, and the
                            // message is dropped. An empty name goes to defaultHandler.
                            if (!TextUtils.isEmpty(m.getHandlerName())) { //js异步调用调用java的方法,handlerName存在js方法名
                                handler = handlers.get(m.getHandlerName());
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

    public void handlerReturnData(String url) {
        String functionName = extractCallbackId(url);
        CallBackFunction function = callbacks.get(functionName);
        String data = extractReturnData(url);
        if (function != null) {
            function.onCallBack(data);
            callbacks.remove(functionName);
        }
    }


    /**
     * Indicates if the video is being displayed using a custom view (typically full-screen)
     *
     * @return true it the video is being displayed using a custom view (typically full-screen)
     */
    public boolean isVideoFullscreen() {
        // False when no VideoEnabledWebChromeClient has been set.
        return videoChromeClient != null && videoChromeClient.isVideoFullscreen();
    }
}
