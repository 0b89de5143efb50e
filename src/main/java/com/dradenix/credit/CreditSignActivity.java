/*
 * Shows a sign-in page in a BridgeWebView once the user is logged in, and fetches the page's
 * login-free URL with a DuibaRequest. onCreate runs initArgs, then initView (which builds the web
 * view and the MojiJsSdk), then initEvent (which attaches the clients and the duiba_app script
 * interface), then initData. initData checks the network and either requests the URL or shows a
 * login prompt. Login results arrive through onActivityResult with request code 111 and through
 * EventBus events, and they lead either to a new URL request or to calls back into the JS SDK.
 * currentUrl is shared by URL handling, page-finish handling and traffic tracking; tracking starts
 * on each load and each resume and is recorded on pause and before each new load.
 */
package com.dradenix.credit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.credit.event.CreditChange;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.credit.util.CreditUtils;
import com.dradenix.http.credit.DuibaRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "credit/sign")
public class CreditSignActivity extends MJActivity {

    /**
     * Byte counters captured when traffic measurement starts for currentUrl; null while paused and
     * before any load.
     */
    private WebViewDataUsageHelper.RxTxBytes rxTxBytes;
    /**
     * Set only after a successful URL fetch; onDestroy uses it to tell whether a page was ever
     * loaded.
     */
    @Nullable
    private String freeLoginUrl;

    private CreditsH5Listener h5Listener;

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private BridgeWebView webView;
    private MojiJsSdk jsSdk;

    /**
     * Null until the first successful fetch. It is set before the web view is given any URL, and
     * shouldOverrideUrlByDuiba and onPageFinished rely on that.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates webView and jsSdk before initEvent attaches
        // listeners to the view and before initData can load a page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjcredit_activity_credit_sign);
        initArgs();
        initView();
        initEvent();
        initData();
    }

    private void initArgs() {
        // Constructed only for the effect of its constructor; the instance is not kept.
        new CreditSharedPref(getApplicationContext());
        h5Listener = new MyH5Listener();
    }

    private void initData() {
        // With no connection, the no-network view is shown, and its retry listener calls initData
        // again.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryClickListener);
            return;
        }

        if (AccountProvider.getInstance().isLogin()) {
            loginSuccessOnRefresh();
        } else {
            showLoginPrompt();
        }
    }

    private void initEvent() {
        bindWebListeners();
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        statusLayout = findViewById(R.id.view_status_layout);
        webView = findViewById(R.id.credit_sign_webview);
        initWebView();
    }

    private void bindWebListeners() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The status layout switches to the page only at full progress, so the loading
                // view stays up until then.
                if (newProgress == 100) {
                    statusLayout.showContentView();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleFromPage(view, title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            private long pageStartTime;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlByDuiba(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Passes the currentUrl field, not the finished url, so the appkey check always
                // looks at the fetched login-free URL, even after in-page navigation.
                dispatchStartupMessages((BridgeWebView) view, currentUrl);
                super.onPageFinished(view, url);
                // pageStartTime is set in onPageStarted, and the difference is reported as the
                // page load duration.
                long pageLoadDuration = System.currentTimeMillis() - pageStartTime;
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_CHECK_DETAIL_DURATION, "", pageLoadDuration);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bm) {
                super.onPageStarted(view, url, bm);
                pageStartTime = System.currentTimeMillis();
            }

        });

        // Pages call duiba_app.localRefresh on a background WebView thread, so the call is posted
        // to the web view and the listener runs on the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void localRefresh(final String data) {
                if (h5Listener != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            h5Listener.onLocalRefresh(webView, data);
                        }
                    });
                }
            }
        }, "duiba_app");
    }

    private void setTitleFromPage(WebView view, String title) {
        titleBar.setTitleText(title);
    }

    /**
     * Passes 10 to CreditManager.opCredit; it is called only from onDestroy.
     */
    private void reportCreditOp() {
        CreditManager.INSTANCE.opCredit(10);
    }

    /**
     * Used by the button on the login prompt.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openLoginPage();
        }
    };

    private void openLoginPage() {
        AccountProvider.getInstance().openLoginActivityForResult(CreditSignActivity.this, 111);
    }

    /**
     * Asks the SDK for the login ID when the URL carries appkey=client. It then sends any queued
     * startup bridge messages once and clears the list, so later page loads do not send them
     * again.
     */
    private void dispatchStartupMessages(BridgeWebView webView, String currentUrl) {
        if (currentUrl.contains("appkey=client")) {
            jsSdk.loadLoginId();
        }

        List<Message> startupMessage = webView.startupMessage;
        if (startupMessage != null) {
            for (Message m : startupMessage) {
                webView.dispatchMessage(m);
            }
            webView.startupMessage = null;
        }
    }

    private void refreshCredits() {
        CreditManager.INSTANCE.requestUserCredits();
    }

    private void showLoginPrompt() {
        statusLayout.showStatusView(R.drawable.view_icon_empty,
                DeviceTool.getStringById(R.string.credit_sign_no_login_tips),
                null,
                DeviceTool.getStringById(R.string.credit_no_login_button),
                loginClickListener
        );
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initData();
        }
    };

    /**
     * Returns true in every branch, so each navigation is either reloaded explicitly or handed to
     * another component. The checks run in this order: null, a reload of currentUrl, http or https
     * links, bridge return data, other bridge messages, intent URIs, and then any other scheme.
     */
    private boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        if (url == null) {
            return true;
        } else if (currentUrl.equals(url)) {
            view.loadUrl(url);
            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            if (url.contains("dbnewopen")) {
                Intent intent = new Intent(this, CreditWebActivity.class);
                intent.putExtra("url", url.replace("dbnewopen", "none"));
                startActivity(intent);
                return true;
            }
            // When CreditUtils derives a redirect URL for this link, that URL is sent as the
            // Referer header on the load.
            String tempUrl = CreditUtils.getWxPayRedirectUrl(url);
            if (!TextUtils.isEmpty(tempUrl)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", tempUrl);
                view.loadUrl(url, extraHeaders);
                return true;
            }
            view.loadUrl(url);
        } else if (url.startsWith("yy://return/")) {
            try {
                // The whole decoded URL, scheme included, is passed to the bridge as return data.
                String returnValue = URLDecoder.decode(url, "UTF-8");
                webView.handlerReturnData(returnValue);
            } catch (Exception e) {
                MJLogger.e("CreditSignActivity", e);
            }
        } else if (url.startsWith("yy://")) {
            try {
                webView.flushMessageQueue();
            } catch (Exception e) {
                MJLogger.e("CreditSignActivity", e);
            }
        } else if (url.startsWith("intent://")) {
            try {
                // The parsed intent is limited to browsable activities and loses any explicit
                // component and selector, so only what its action and data resolve to can start.
                // Nothing starts when no activity matches.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // A request code of -1 asks for no result.
                    startActivityIfNeeded(intent, -1);
                }
            } catch (Exception e) {
                MJLogger.e("CreditSignActivity", e);
            }

        } else {
            try {
                // Any other scheme goes to a system viewer if one resolves. FLAG_ACTIVITY_NEW_TASK
                // is added because the start goes through the view's context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(AppDelegate.getAppContext().getPackageManager()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                MJLogger.e("CreditSignActivity", e);
            }
        }
        return true;
    }

    /**
     * When the event carries no data, falls back to the account's current user. It then reports
     * success (code 1) to the page with the mobile number and SNS ID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        UserInfo userInfo = (UserInfo) event.data;
        if (userInfo == null) {
            userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        }
        if (jsSdk != null && null != userInfo) {
            jsSdk.loginCallback(1, userInfo.mobile, userInfo.sns_id);
        }

    }

    /**
     * Creates jsSdk, which onPageFinished and the login event handlers use; it runs from initView,
     * before any page loads.
     */
    protected void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // 设置WebView的页面缩放功能
        webSettings.setSupportZoom(true);

        // Cookies are enabled app-wide through the shared CookieManager, not for this view alone.
        CookieManager.getInstance().setAcceptCookie(true);

        // 设置webkit自己执行多窗口操作，
        webSettings.setSupportMultipleWindows(true);

        // Mixed-content mode can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= 21)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        jsSdk = new MojiJsSdk(this, webView);
        jsSdk.initWebView(new JsInterface());
    }

    /**
     * A code of -1 is passed to the page as a failed login (0) with no user data; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginActionEvent(LoginActionEvent event) {
        if (jsSdk != null) {
            if (event != null && event.mCode == -1) {
                jsSdk.loginCallback(0, null, null);
            }
        }
    }

    /**
     * Shows loading, fetches the login-free URL and loads it. A missing or empty URL shows an
     * error status with no retry. A failed request shows either the no-network view or the
     * server-error view, and both retry through initData.
     */
    public void loginSuccessOnRefresh() {
        statusLayout.showLoadingView();
        final DuibaRequest request = new DuibaRequest(2);
        request.execute(new MJHttpCallback<DuibaURLResp>() {
            @Override
            protected void onSuccess(DuibaURLResp value) {
                if (value != null && !TextUtils.isEmpty(value.freelogin_url)) {
                    currentUrl = value.freelogin_url;
                    freeLoginUrl = value.freelogin_url;
                    // Records the traffic of the previous URL before starting a new count for the
                    // new one; onPause also calls recordUrlLoad.
                    WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
                    rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(currentUrl);
                    webView.loadUrl(value.freelogin_url);
                } else {
                    statusLayout.showStatusView(R.drawable.view_icon_empty, "签到信息获取失败", "");
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView(retryClickListener);
                } else {
                    statusLayout.showServerErrorView(retryClickListener);
                }
            }
        });

    }

    @Override
    protected String getPageTag() {
        return "sign";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserCredit(CreditEvent event) {
        // Only events of type 13 refresh the user's credits.
        if (event != null && event.getType() == 13) {
            refreshCredits();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the request code used by openLoginPage, and the page reloads only if the
        // user is now logged in.
        if (111 == requestCode) {
            if (AccountProvider.getInstance().isLogin()) {
                loginSuccessOnRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the credit operation and posts CreditChange only when a login-free URL was
        // loaded and the user is still logged in; user info is refreshed in every case.
        if (AccountProvider.getInstance().isLogin() && !TextUtils.isEmpty(freeLoginUrl)) {
            reportCreditOp();
            EventBus.getDefault().post(new CreditChange());
        }
        CreditManager.INSTANCE.updateUserInfo();
    }

    /**
     * Receives the page's localRefresh calls; all three of its callbacks have empty bodies.
     */
    private class MyH5Listener implements CreditsH5Listener {

        @Override
        public void onLocalRefresh(WebView webview, String params) {

        }

        @Override
        public void onLoginClick(WebView webView, String params) {

        }

        @Override
        public void onCopyCode(WebView webView, String params) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the traffic measurement for the current page and clears it, so the next resume
        // starts a fresh count.
        WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
        rxTxBytes = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts measurement only after a URL has been loaded.
        if (currentUrl != null) {
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(currentUrl);
        }
    }

}
