/*
 * Hosts a web page that plays one video inside a WebView and controls it by injecting JavaScript
 * that plays or pauses the first video element. getPlayerView builds the view stack, wires the web
 * clients and touch handling, and creates the JS SDK, so it must run before startPlay, pause or
 * resume do anything. The paused flag is shared by every path: startPlay and resume clear it,
 * pause and the error handlers set it, and onCallNative, called through the SDK listener, reads it
 * to decide whether to play or pause. Load failures post VideoStateEvent(3) on the default
 * EventBus.
 */
package com.dradenix.tab.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.router.SecurityTool;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.view.GradualProgressBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.webview.bridge.Message;
import com.dradenix.webview.webview.VideoEnabledWebView;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer implements SimplifyMojiJsSdk.OnCallNativeListener {
    private Context context;
    private VideoEnabledWebView webView;
    private ImageView coverImage;
    private boolean paused = true;
    private GradualProgressBar progressBar;
    private OnTouchVideoListener doubleClickListener;
    private SimplifyMojiJsSdk jsSdk;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Must run after webView exists; the SDK is built with this player as its native-call
     * listener, so page calls arrive in onCallNative.
     */
    private void initJsSdk() {
        this.jsSdk = new SimplifyMojiJsSdk(context, webView, this);
        jsSdk.initWebView();
    }

    /**
     * Builds the JSON string returned to the page: success gives {"code":1,"msg":"success"},
     * failure gives only {"msg":"fail"}. put with a literal key cannot realistically throw here,
     * so the catch only satisfies the checked exception.
     */
    private String buildResult(boolean isSuccess) {
        JSONObject result = new JSONObject();
        try {
            if (isSuccess) {
                result.put("code", 1);
                result.put("msg", "success");
            } else {
                result.put("msg", "fail");
            }
        } catch (JSONException e) {
        }
        return result.toString();
    }

    /**
     * The chrome client and the web client both end playback on a failed main load, but only while
     * playing, so a failure after pause posts no second event.
     */
    private void setupWebView(VideoEnabledWebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A paused player ignores titles, so a late error title from a page loaded earlier
                // does not fire the state event again.
                if (paused) {
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                // Error pages are detected by substring matches on a fixed set of titles; any
                // other title is treated as a normal page.
                if (title.contains("找不到网页") || title.contains("404 Not Found")|| title.contains("404: Not Found")
                        || title.contains("加载失败")|| title.contains("网页无法打开")) {
                    pause();
                    EventBus.getDefault().post(new VideoStateEvent(3));
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 登录信息只交给本应用域名的页面
                if(url.contains("appkey=client") && jsSdk != null
                        && SecurityTool.isMJDomain(url)){
                    // The login id is pushed only when the URL carries appkey=client and also
                    // passes the domain check; both must hold.
                    jsSdk.loadLoginId();
                }

                //加载完毕后，取出出缓存的js
                VideoEnabledWebView currentWebView = (VideoEnabledWebView) view;
                // Messages queued before the page was ready are dispatched in their queue order,
                // then the list is set to null so a later page load does not send them again.
                List<Message> startupMessages = currentWebView.startupMessage;
                if (startupMessages != null) {
                    Iterator<Message> iterator = startupMessages.iterator();
                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        currentWebView.dispatchMessage(message);
                    }
                    currentWebView.startupMessage = null;
                }
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (paused) {
                    return;
                }
                // Only main-frame failures count; a failed sub-resource such as an image or script
                // leaves playback alone.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // A host-lookup failure returns before pause, so it neither stops playback nor
                // posts the event.
                if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (error.getErrorCode() == ERROR_HOST_LOOKUP)) {
                    return;
                }
                pause();
                EventBus.getDefault().post(new VideoStateEvent(3));
            }

            // Always returns true, so the WebView never navigates on its own: http and https links
            // are reloaded in the same view, bridge URLs are consumed, and any other scheme is
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                if (url.startsWith(VideoEnabledWebView.YY_RETURN_DATA)) {
                    try {
                        // The whole URL, prefix included, is percent-decoded before being handed
                        // to the bridge; decode or handler errors are swallowed so a bad message
                        // cannot crash the page.
                        String messageJson = URLDecoder.decode(url, "UTF-8");
                        ((VideoEnabledWebView)view).handlerReturnData(messageJson);
                    } catch (Exception e) {
                    }
                 } else if (url.startsWith(VideoEnabledWebView.YY_OVERRIDE_SCHEMA)) {
                    try {
                        ((VideoEnabledWebView)view).flushMessageQueue();
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * Splits taps on ACTION_UP into single and double clicks with a 200 ms window. Example: an up
     * at t=1000 records the time and posts the single-click task for t=1200; an up at t=1150 is
     * 150 ms later, so the task is removed and onDoubleClick fires. An up at t=1250 comes after
     * the task already reset lastClickTime to 0, so it starts a new first tap.
     */
    private void setupTouchListener(View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            private long lastClickTime = 0;
            private boolean doubleClicked;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //双击之间的时间间隔，小于200ms认为是双击
                    long doubleTapInterval = 200;
                    if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < doubleTapInterval) {
                        v.removeCallbacks(singleClickTask);
                        lastClickTime = 0;
                        doubleClicked = true;
                        if (doubleClickListener != null) {
                            doubleClickListener.onDoubleClick(VideoPlayer.this, event);
                        }
                        return true;
                    } else {
                        doubleClicked = false;
                        lastClickTime = System.currentTimeMillis();
                        v.postDelayed(singleClickTask, doubleTapInterval);
                    }
                }
                // Returning true for every event consumes all touches, so the WebView's own touch
                // handling never runs on this view.
                return true;
            }

            // Runs 200 ms after a first tap unless a second tap removed it; it reports the paused
            // flag as it is at that moment.
            private Runnable singleClickTask = new Runnable() {
                @Override
                public void run() {
                    lastClickTime = 0;
                    if (!doubleClicked) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onSingleClick(VideoPlayer.this, paused);
                        }
                    }
                }
            };
        });
    }

    /**
     * Each call builds a new view tree and replaces the fields, so a player should hand out one
     * view. Children are stacked in add order: the WebView fills the parent, the cover image sits
     * over it, and a 1 dp progress bar is pinned to the bottom.
     */
    public View getPlayerView() {
        RelativeLayout playerView = new RelativeLayout(context.getApplicationContext());
        coverImage = new ImageView(context.getApplicationContext());
        webView = new VideoEnabledWebView(context.getApplicationContext());
        progressBar = new GradualProgressBar(context.getApplicationContext());
        playerView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.addView(coverImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int height = DeviceTool.dp2px(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playerView.addView(progressBar, layoutParams);
        webView.setBackgroundColor(Color.BLACK);
        setupTouchListener(webView);
        setupWebView(webView);
        // The SDK is created only after both clients are set on the WebView.
        initJsSdk();

        String oldUserAgent = webView.getSettings().getUserAgentString();
        // Appends " mojia/-1" to the default user agent, keeping the original string as a prefix.
        String newUserAgent = oldUserAgent + " " + "mojia/-1";
        webView.getSettings().setUserAgentString(newUserAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists from Lollipop on, so older versions keep the default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return playerView;
    }

    /**
     * Any non-empty call from the page hides the loading bar and cover, even when the video does
     * not start. When paused, the page is told to pause and the call still reports success.
     */
    @Override
    public String onCallNative(String params) {
        if (TextUtils.isEmpty(params)) {
            return buildResult(false);
        }
        if (webView == null || coverImage == null || progressBar == null) {
            return buildResult(false);
        }
        progressBar.stopAnimator();
        progressBar.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        if (paused) {
            webView.loadUrl("javascript:var video=document.getElementsByTagName('video')[0];if(video!=undefined){video.pause();}");
            return buildResult(true);
        }
        boolean isSuccess;
        // Matching is on the exact JSON text, so key order or extra spaces make a state not match.
        // Above KitKat only status "true" starts playback; KitKat and lower also accept
        // createdPlayer and readyForPlay.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            isSuccess = params.equals("{\"type\":\"videoState\",\"status\":\"true\"}");
        }else{
            isSuccess = params.equals("{\"type\":\"videoState\",\"status\":\"createdPlayer\"}")
                    || params.equals("{\"type\":\"videoState\",\"status\":\"readyForPlay\"}")
                    || params.equals("{\"type\":\"videoState\",\"status\":\"true\"}");
        }
        if (isSuccess) {
            webView.loadUrl("javascript:var video=document.getElementsByTagName('video')[0];if(video!=undefined){video.play();}");
        }
        // Success is returned whether or not play was triggered; the result only says the call was
        // handled.
        return buildResult(true);
    }

    /**
     * No-op when already paused or before getPlayerView, and in that second case the flag stays
     * unchanged.
     */
    public void pause() {
        if (paused) {
            return;
        }
        if (webView == null) {
            return;
        }
        paused = true;
        webView.loadUrl("javascript:var video=document.getElementsByTagName('video')[0];if(video!=undefined){video.pause();}");
    }

    /**
     * Mirrors pause; paused starts true, so resume works on a fresh player once the view exists.
     */
    public void resume() {
        if (!paused) {
            return;
        }
        if (webView == null) {
            return;
        }
        paused = false;
        webView.loadUrl("javascript:var video=document.getElementsByTagName('video')[0];if(video!=undefined){video.play();}");
    }

    public void setOnDoubleClickListener(OnTouchVideoListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Needs getPlayerView first, since the progress bar, cover and WebView are used without null
     * checks. The bar animates and the cover stays visible until onCallNative hides them.
     */
    public void startPlay(String url, String coverUrl) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimator(800);

        coverImage.setVisibility(View.VISIBLE);
        int defaultRes = ImageUtils.getDefaultDrawableRes();
        ImageUtils.loadImage(context,coverUrl,coverImage,defaultRes);

        paused = false;
        // The background switches from the initial black to white for the loading page.
        webView.setBackgroundColor(Color.WHITE);
        webView.loadUrl(url);
    }

    public interface OnTouchVideoListener {
        void onSingleClick(VideoPlayer player, boolean isPaused);
        void onDoubleClick(VideoPlayer player, MotionEvent event);
    }
}
