/*
 * Hosts a credit shop web page inside a bridge-enabled WebView. On creation it lays out the view,
 * configures the WebView, records the visit time and asks the server for a login URL, then either
 * loads that URL or shows an error view. Links followed inside the page pass through
 * shouldOverrideUrlByDuiba. It hands bridge, dial, intent and other non-http schemes to the bridge
 * or to other apps, opens some pages in CreditWebActivity and loads the rest in place. A
 * JavaScript object registered as "duiba_app" and several event-bus subscribers trigger credit
 * refreshes and login callbacks into the page. Shared state includes duibaUrl, which gates
 * overridden navigation, the static mNeedRefreshCredit flag read on resume, and dataUsageBytes,
 * which brackets each load for traffic accounting.
 */
package com.dradenix.credit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.credit.util.CreditUtils;
import com.dradenix.http.credit.DuibaRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.multiplestatuslayout.FloatViewConfig;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.SecurityTool;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.Message;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.event.CreditEvent;
import com.dradenix.webview.event.LoginActionEvent;
import com.dradenix.webview.jsfunction.MojiJsSdk;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "credit/myCredit")
public class MyCreditActivity extends MJActivity {
    /**
     * Last URL fetched or loaded. While it is null, shouldOverrideUrlByDuiba swallows every
     * navigation, and a link exactly equal to it is reloaded directly.
     */
    private String duibaUrl;
    /**
     * Set from the account in initArgs and again in requestDuibaUrl, which uses "not_login" when
     * logged out; here it is only used in a log line.
     */
    private String snsId = "";
    private MJTitleBar titleBar;
    /**
     * Intent extra key whose string value is passed to DuibaRequest as the redirect target; the
     * value may be absent.
     */
    public static final String KEY_REDIRECT = "redirect";
    private BridgeWebView webView;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Static, so it outlives this instance. It is set by a login success event and cleared in
     * onResume only when the user is logged in.
     */
    public static boolean mNeedRefreshCredit = false;
    private MojiJsSdk jsSdk;
    /**
     * Set in onResume and read in onPause to report time on page; it stays zero until the first
     * resume.
     */
    private long resumeTimeMillis;
    /**
     * Byte counters captured at the start of a load. Each new load and each pause records them,
     * and onResume restarts them for the same url.
     */
    private WebViewDataUsageHelper.RxTxBytes dataUsageBytes;
    /**
     * Set once progress reaches 90 so the loading view is hidden only once; nothing here resets
     * it, so later page loads do not touch the status view.
     */
    private boolean pageLoadFinished = false;
    /**
     * Limits the float banner to one showing per activity instance.
     */
    private boolean topBannerShown = false;
    private boolean prizeRedirectPending = false;// webview加载url完毕前，是否要跳转领取奖品
    private String prizeUrl;

    /**
     * Single sink for every outcome of requestDuibaUrl. A pending prize redirect takes priority:
     * the flag is cleared first so it fires once, then prizeUrl opens in CreditWebActivity or a
     * toast shows, and the main page is not loaded. Otherwise only rc true with a non-empty
     * duibaUrl loads the page; every other case shows the error view.
     */
    private void handleDuibaUrlResult(boolean rc) {
        if (prizeRedirectPending) {
            prizeRedirectPending = false;
            if (!TextUtils.isEmpty(prizeUrl)) {
                Intent intent = new Intent(this, CreditWebActivity.class);
                intent.putExtra("url", prizeUrl);
                startActivity(intent);
            } else {
                ToastTool.showToast(R.string.credit_no_prize_data);
            }
            return;
        }
        if (rc && !TextUtils.isEmpty(duibaUrl)) {
            loadUrl(duibaUrl);
        } else {
            showNoDataView();
        }
    }

    /**
     * 取兑吧url,如果指定要跳转url则取出来
     */
    private void requestDuibaUrl() {
        // 取cs上的兑吧url
        if (AccountProvider.getInstance().isLogin()) {
            snsId = AccountProvider.getInstance().getSnsId();
        } else {
            snsId = "not_login";
        }

        // May be null; it is passed to the request unchanged along with the constant 1.
        String redirectUrl = getIntent().getStringExtra(KEY_REDIRECT);

        new DuibaRequest(1, redirectUrl).execute(new MJHttpCallback<DuibaURLResp>
                () {
            @Override
            protected void onSuccess(DuibaURLResp value) {
                boolean rc;
                // A null response counts as failure and leaves duibaUrl as it was.
                if (value == null) {
                    handleDuibaUrlResult(false);
                    return;
                }
                // An OK response with an empty freelogin_url clears duibaUrl, which also makes
                // shouldOverrideUrlByDuiba block all later navigation.
                if (value.OK()) {
                    MJLogger.i("MyCreditActivity", "snsID:" + snsId + " duibaURL:" + value.freelogin_url);
                    if (!TextUtils.isEmpty(value.freelogin_url)) {
                        duibaUrl = value.freelogin_url;
                        rc = true;
                    } else {
                        duibaUrl = null;
                        rc = false;
                    }
                    handleDuibaUrlResult(rc);
                } else {
                    MJLogger.w("MyCreditActivity", "GetDuibaURL failed :" + (value.getResult() == null ? "rc " +
                            "null" : value.getDesc()));
                    handleDuibaUrlResult(false);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.d("MyCreditActivity", "Failure throwable:" + e);
                // Clearing duibaUrl on a network failure means a retry starts from a blank state
                // and links are blocked until a URL arrives.
                duibaUrl = null;
                handleDuibaUrlResult(false);
            }
        });
    }

    /**
     * Applies zoom, multiple-window, form and cookie settings, and on API 21+ mixed-content
     * compatibility mode, which lets some http resources load inside https pages.
     */
    private void setupWebViewSettings(final WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        webview.setLongClickable(true);
        webview.setScrollbarFadingEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setDrawingCacheEnabled(true);
        // 设置标题
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The 90 threshold hides the loading view before the last resources finish. For
                // progress events 85, 92, 100, only 92 hides it because the flag is then set.
                if (progress >= 90 && !pageLoadFinished) {
                    pageLoadFinished = true;
                    hideLoadingProgress();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (null != titleBar) {
                    titleBar.setTitleText(title);
                }
            }
        });
        // Uses the field webView, not the parameter; initView assigns the field before calling
        // this, so both refer to the same object. jsSdk is needed later by page callbacks.
        jsSdk = new MojiJsSdk(this, webView);
        jsSdk.initWebView(new JsInterface());
    }

    /**
     * Runs after each page finish. URLs containing "appkey=client" get the login id pushed through
     * jsSdk. Messages queued on the bridge before the page was ready are dispatched in order, then
     * the queue is nulled so they go out only once.
     */
    private void dispatchStartupMessages(BridgeWebView view, String url) {
        if (url.contains("appkey=client")) {
            jsSdk.loadLoginId();
        }
        List<Message> startupMessages = view.startupMessage;
        if (startupMessages != null) {
            for (Message m : startupMessages) {
                view.dispatchMessage(m);
            }
            view.startupMessage = null;
        }
    }

    /**
     * 无数据界面显示
     */
    private void showNoDataView() {
        // Separates a missing network from an empty server answer so the error text matches the
        // cause.
        if (!DeviceTool.isConnected()) {
            statusLayout.showErrorView(getString(R.string.no_network));
        } else {
            statusLayout.showErrorView(getString(R.string.credit_no_credit_data));
        }
    }

    /**
     * Routes page-finish and link handling back into this activity, and exposes three methods to
     * page JavaScript under the name "duiba_app".
     */
    private void setupWebViewClients(@NonNull final BridgeWebView bridgeWebView) {
        bridgeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                BridgeWebView webView = (BridgeWebView) view;
                dispatchStartupMessages(webView, url);
                showTopBanner(url);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return MyCreditActivity.this.shouldOverrideUrlByDuiba(view, url);
            }
        });
        // Methods marked with @JavascriptInterface are not called on the main thread. copyCode
        // therefore posts to the view so the clipboard and toast run on the UI thread; resize does
        // nothing.
        bridgeWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void resize(int height) {
            }

            @JavascriptInterface
            public void localRefresh(String goTo) {
                // The goTo argument is ignored; any call just refreshes credits.
                refreshCredits();
            }

            @JavascriptInterface
            public void copyCode(final String data) {
                bridgeWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        onCopyCode(data);
                    }
                });
            }
        }, "duiba_app");
    }

    /**
     * Common entry point used by page JavaScript, resume after login, activity results and credit
     * events.
     */
    private void refreshCredits() {
        CreditManager.INSTANCE.requestUserCredits();
    }

    private void showTopBanner(String url) {
        // Shown at most once per activity and only for URLs SecurityTool flags; the banner closes
        // itself after 2000 ms.
        if (!topBannerShown && SecurityTool.needShowTopBanner(url)) {
            FloatViewConfig floatViewConfig = new FloatViewConfig.FloatViewBuild(statusLayout.getContext())
                    .autoClose(true)
                    .showTime(2000L)
                    .floatViewBg(new ColorDrawable(0xff4294ea))
                    .msgColor(Color.WHITE)
                    .message(R.string.webview_banner_tip_content)
                    .build();
            statusLayout.showFloatPoint(floatViewConfig);
            topBannerShown = true;
        }
    }

    /**
     * Marks credits for refresh on the next resume and tells the page that login succeeded, with
     * mobile and sns id. When the event has no user, it falls back to the current account; if that
     * is also null, the callback is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        mNeedRefreshCredit = true;
        UserInfo userInfo = (UserInfo) event.data;
        if (userInfo == null) {
            userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        }
        if (jsSdk != null && userInfo != null) {
            jsSdk.loginCallback(1, userInfo.mobile, userInfo.sns_id);
        }
    }

    @Override
    protected String getPageTag() {
        return "integral_shop";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    public void hideLoadingProgress() {
        statusLayout.hideStatusView();
    }

    /**
     * Runs after initView in onCreate; requestDuibaUrl overwrites snsId shortly after.
     */
    protected void initArgs() {
        snsId = AccountProvider.getInstance().getSnsId();
    }

    /**
     * Stores the current time as the visit time and starts the URL request; the retry button runs
     * it again.
     */
    protected void initData() {
        new CreditSharedPref(AppDelegate.getAppContext()).setMyCreditDateTime(System.currentTimeMillis());
        requestDuibaUrl();
    }

    protected void initEvent() {
        // Retry shows the loading view, then repeats initData, which re-records the time and
        // requests the URL again.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView();
                initData();
            }
        });
    }

    /**
     * Must run after initWindow so the views exist. The WebView is built in code and gets settings
     * before clients, because setupWebViewSettings creates jsSdk, which the page callbacks use.
     */
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id
                .credit_mj_title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.showLoadingView();
        LinearLayout webviewContainer = (LinearLayout) findViewById(R.id
                .credit_webview_container);
        webView = new BridgeWebView(this, null);
        // Height 0 with weight 1 makes the WebView fill whatever height the container leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, 0, 1);
        webviewContainer.addView(webView, layoutParams);
        webView.setVerticalScrollBarEnabled(false);
        setupWebViewSettings(webView);
        setupWebViewClients(webView);
    }

    protected void initWindow() {
        setContentView(R.layout.activity_my_credit);
    }

    /**
     * Closes the data-usage record of the previous load and starts a new one for url. It also
     * remembers url as duibaUrl, so links to that exact URL are reloaded by
     * shouldOverrideUrlByDuiba. When webView is null, the same call is reposted through
     * runOnUiThread.
     */
    public void loadUrl(final String url) {
        if (webView != null) {
            this.duibaUrl = url;
            WebViewDataUsageHelper.recordUrlLoad(dataUsageBytes);
            dataUsageBytes = WebViewDataUsageHelper.getStartRxTxBytes(duibaUrl);
            webView.loadUrl(url);
        } else {
            // webView尚未创建时，投递到主线程稍后再加载
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginActionEvent(LoginActionEvent event) {
        // Only code -1 triggers a callback with status 0 and no user data.
        if (jsSdk != null && event != null && event.mCode == -1) {
            jsSdk.loginCallback(0, null, null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 119 returning RESULT_OK (-1) refreshes credits.
        if (requestCode == 119 && resultCode == -1) {
            refreshCredits();
        }
        // Result code 100 with a url extra loads that URL in place and updates duibaUrl and the
        // data-usage record, the same way loadUrl does.
        if (resultCode == 100 && !TextUtils.isEmpty(data.getStringExtra
                ("url"))) {
            duibaUrl = data.getStringExtra("url");
            WebViewDataUsageHelper.recordUrlLoad(dataUsageBytes);
            dataUsageBytes = WebViewDataUsageHelper.getStartRxTxBytes(duibaUrl);
            webView.loadUrl(duibaUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back from the entry before the current one, counting consecutive entries whose URL
        // matches checkout or payment-app patterns, so Back skips them in one jump. Example: at
        // index 5, with entries 4 and 3 matching and 2 not, index goes -1 to -2 to -3 and Back
        // lands on entry 2. Entry 0 is never tested. If entry 4 does not match, index stays -1,
        // which is a plain Back.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            int size = mWebBackForwardList.getSize();
            int index = -1;
            for (int i = mWebBackForwardList.getCurrentIndex() - 1; i > 0; i--) {
                String url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                if (url != null && (url.contains("bjlidada.com/order/confirmorder") ||
                                                            url.contains("bjlidada.com/pay/WxShopPay") ||
                                                            url.contains("bjlidada.com/zhipay") ||
                                                            url.contains("bjlidada.com/cart/cartcheck") ||
                                                            url.startsWith("weixin://") ||
                                                            url.startsWith("wx.tenpay.com/") ||
                                                            url.startsWith("alipays://") ||
                                                            url.contains("alipay.com/"))) {
                    index--;
                } else {
                    break;
                }
            }
            webView.goBackOrForward(index);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts the code on the clipboard under a label and shows the label plus code as a toast; it
     * reaches here on the UI thread through copyCode.
     */
    public void onCopyCode(String copyCode) {
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(DeviceTool.getStringById(R.string.credit_code_copy),
                                                       copyCode));
        ToastTool.showToast(DeviceTool.getStringById(R.string.credit_code_copy) + copyCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before views are found, and the views before
        // events and data use them.
        initWindow();
        initView();
        initArgs();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaches the clients so no callbacks reach the finishing activity, and removes the
        // WebView from its container before destroying it.
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            webView.destroy();
        }
        CreditManager.INSTANCE.updateUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the current data-usage record; onResume opens a new one.
        WebViewDataUsageHelper.recordUrlLoad(dataUsageBytes);
        if (webView != null) {
            webView.onPause();
        }
        // Reports the time since the last onResume as a duration event; it is skipped before the
        // first resume or when the difference is zero.
        long resumeAtTimeMillis = System.currentTimeMillis();
        long duration = resumeAtTimeMillis - resumeTimeMillis;
        if (resumeTimeMillis != 0 && duration != 0) {
            EventManager
                    .getInstance()
                    .notifEvent(EVENT_TAG.NEWLIVEVIEW_POINT_INDEX_DURATION, "", duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        // 根据登陆结果是否要重新刷新
        if (mNeedRefreshCredit && AccountProvider.getInstance().isLogin()) {
            mNeedRefreshCredit = false;
            refreshCredits();
        }

        // Restarts counting for the same URL after onPause recorded the previous span.
        if (dataUsageBytes != null) {
            dataUsageBytes = WebViewDataUsageHelper.getStartRxTxBytes(dataUsageBytes.url);
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Always returns true, so the WebView never navigates on its own; each branch loads
     * explicitly, hands off, or drops the URL. The order of checks matters: exact duibaUrl match,
     * then non-http schemes, then "dbnewopen", then apk files, and finally an in-place load.
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        if (duibaUrl == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        if (duibaUrl.equals(url)) {
            view.loadUrl(url);
        }
        // 非http://, https://协议的url，都当作是第三方客户端协议
        else if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            if (url.startsWith("yy://return/")) {
                try {
                    String hash = URLDecoder.decode(url, "UTF-8");
                    webView.handlerReturnData(hash);
                } catch (Exception e) {
                    MJLogger.e("MyCreditActivity", e);
                }
            } else if (url.startsWith("yy://")) {
                try {
                    // Any other bridge URL just asks the bridge to fetch its queued messages.
                    webView.flushMessageQueue();
                } catch (Exception e) {
                    MJLogger.e("MyCreditActivity", e);
                }
            } else if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            } else if (url.startsWith("intent://")) {
                try {
                    // The parsed intent is forced BROWSABLE with component and selector cleared,
                    // so only implicit matching can pick a target. It starts only if some activity
                    // resolves, and the -1 request code asks for no result.
                    Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    it.addCategory("android.intent.category.BROWSABLE");
                    it.setComponent(null);
                    it.setSelector(null);
                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivityIfNeeded(it, -1);
                    }
                } catch (Exception e) {
                    MJLogger.e("MyCreditActivity", e);
                }
            } else {
                try {
                    // Other schemes open with ACTION_VIEW in a new task when an app can handle
                    // them; otherwise the link is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(AppDelegate.getAppContext().getPackageManager()) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    MJLogger.e("MyCreditActivity", e);
                }
            }
        }
        // url含dbnewopen时新开窗口打开
        else if (url.contains("dbnewopen")) {
            Intent intent = new Intent(this, CreditWebActivity.class);
            // The marker is swapped so the new window does not open yet another window:
            // "a?dbnewopen&b" becomes "a?none&b".
            intent.putExtra("url", url.replace("dbnewopen", "none"));
            startActivity(intent);
        }
        // 下载apk
        else if (url.endsWith(".apk") || url.contains(".apk?")) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            // When CreditUtils yields a redirect URL, it is sent as the Referer header on the
            // in-place load.
            String refUrl = CreditUtils.getWxPayRedirectUrl(url);
            if (!TextUtils.isEmpty(refUrl)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", refUrl);
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserCredit(CreditEvent event) {
        // Only events of type 13 refresh credits.
        if (event != null && event.getType() == 13) {
            refreshCredits();
        }
    }
}
