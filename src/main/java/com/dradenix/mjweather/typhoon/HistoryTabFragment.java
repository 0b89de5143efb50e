/*
 * Shows the typhoon history web page in a WebView and lets the page open TyphoonMapDetailActivity
 * through a JavaScript bridge. setupWebView enables JavaScript and DOM storage, adds the app
 * version to the user agent, and either loads the page or shows a no-network view with retry. Each
 * load records the previous data-usage measurement and starts a new one; onPause records and
 * onResume restarts. The WebView client tracks the URL being loaded, which the bridge checks, and
 * feeds UMHybrid page reports through currentUrl and previousUrl.
 */
package com.dradenix.mjweather.typhoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.umeng.UMHybrid;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTabFragment extends BaseTabFragment {
    private WebView webView;
    private MJMultipleStatusLayout statusLayout;
    private String currentUrl;
    private String previousUrl;
    private WebViewDataUsageHelper.RxTxBytes rxTxBytes;
    /**
     * Written in onPageStarted and read by the bridge method, which the WebView calls on its own
     * background thread, hence volatile.
     */
    private volatile String loadingUrl;

    /**
     * Matches on scheme and host only, ignoring case and the path, so any page on the bridge host
     * passes. An empty or null URL, or one without a scheme, gives false.
     */
    private boolean isHistoryPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse("https://promo.example/bridge/");
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }


    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets an HTTPS page load some HTTP content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //添加mojia/x 参数
        String versionName = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
        // The version name comes from preferences; when none is stored, the suffix ends at the
        // slash.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " mojia" + "/" + versionName);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Every load first records the running measurement and then starts one for the URL being
        // loaded.
        if (DeviceTool.isConnected()) {
            WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes("https://promo.example/bridge/");
            webView.loadUrl("https://promo.example/bridge/");
        } else {
            // Offline, the no-network view's click hides the view and performs the same measured
            // load.
            statusLayout.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusLayout.hideStatusView();
                    WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
                    rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes("https://promo.example/bridge/");
                    webView.loadUrl("https://promo.example/bridge/");
                }
            });
        }
        // The page calls the bridge under the name typhoonJS.
        webView.addJavascriptInterface(new TyphoonJSObject(getActivity()), "typhoonJS");
    }

    public static HistoryTabFragment newInstance() {
        HistoryTabFragment historyTabFragment = new HistoryTabFragment();
        return historyTabFragment;
    }

    private void initEvent() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_typhoon_history, container, false);
        statusLayout = view.findViewById(R.id.history_loading);
        webView = view.findViewById(R.id.typhoon_history);
        // statusLayout must be found before setupWebView, because the offline branch uses it.
        setupWebView(webView);
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the last finished page as left when the fragment goes away.
        if (!TextUtils.isEmpty(currentUrl)) {
            UMHybrid.onPageChanged(currentUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Recording here and restarting in onResume keeps traffic while paused out of the
        // measurement.
        WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays null until a load has started, and then there is nothing to restart.
        if (rxTxBytes != null) {
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(rxTxBytes.url);
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void updateView() {
        statusLayout.hideStatusView();
        WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
        rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes("https://promo.example/bridge/");
        webView.loadUrl("https://promo.example/bridge/");
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap favicon) {
            super.onPageStarted(webView, s, favicon);
            // The bridge checks this URL before acting on a call.
            loadingUrl = s;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // A URL that contains currentUrl, such as the same page with an added fragment, counts
            // as the same page and is not reported again. A new page becomes currentUrl and clears
            // previousUrl.
            if (TextUtils.isEmpty(currentUrl) || !s.contains(currentUrl)) {
                UMHybrid.onPageFinished(webView, s);
                currentUrl = s;
                previousUrl = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Only http and https links are loaded in this WebView, yet every URL is still passed
            // to UMHybrid. Returning true stops the WebView from handling the navigation itself.
            if (s.startsWith("http:") || s.startsWith("https:")) {
                webView.loadUrl(s);
            }
            UMHybrid.shouldOverrideUrlLoading(webView, s);
            // Leaving currentUrl for a different http URL is reported once; previousUrl blocks
            // repeat reports until the next new page finishes and clears it.
            if (!TextUtils.isEmpty(currentUrl) && !s.contains(currentUrl) && s.startsWith("http") && (TextUtils.isEmpty(previousUrl) || !previousUrl.equals(currentUrl))) {
                UMHybrid.onPageChanged(currentUrl);
                previousUrl = currentUrl;
            }
            return true;
        }
    }

    class TyphoonJSObject {
        private Context context;

        public TyphoonJSObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openTyphoonMap(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr) && isHistoryPage(loadingUrl)) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    String typhoonNum = obj.getString("typhoonNum");
                    String typhoonName = obj.getString("typhoonName");
                    String typhoonYear = obj.getString("typhoonYear");
                    Activity act = getActivity();
                    Intent intent = new Intent(act, TyphoonMapDetailActivity.class);
                    intent.putExtra("typhoonNum", typhoonNum);
                    intent.putExtra("typhoonName", typhoonName);
                    intent.putExtra("typhoonYear", typhoonYear);
                    act.startActivity(intent);
                } catch (JSONException e) {
                    MJLogger.e("Typhoon_JS", e);
                }
            }
        }
    }
}
