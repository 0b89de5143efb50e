/*
 * Shows a web page in a bridged WebView and links it to native login, sharing, photo and city
 * picking, and analytics. onCreate posts one message whose handler runs init, which sets up the
 * views, the JS interface, the WebView clients and the share helper, and then handleIntent, which
 * resolves the target URL, strips the nocrypt and locNotice parameters, sets JavaScript and media
 * options and calls loadPage. Links the page follows go through MyWebViewClient into
 * shouldOverrideUrl, which routes them by prefix or scheme. The title-bar style, the share or mall
 * action and the orientation layout are recomputed from URL query markers when a load starts and
 * again when it finishes.
 */
package com.dradenix.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogChoiceControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.multiplestatuslayout.FloatViewConfig;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.SecurityTool;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.IIndexShareAPI;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.DefaultHandler;
import com.dradenix.webview.data.TITLEBARTYPE;
import com.dradenix.webview.data.WebShareData;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.event.BindPhoneEvent;
import com.dradenix.webview.event.LoadJsBack;
import com.dradenix.webview.event.LoginActionEvent;
import com.dradenix.webview.event.OptOutEvent;
import com.dradenix.webview.event.ShareBack;
import com.dradenix.webview.event.ShareDataGotEvent;
import com.dradenix.webview.jsfunction.MojiJsSdk;
import com.dradenix.webview.umeng.UMHybrid;
import com.dradenix.webview.util.MJDownLoad;
import com.dradenix.webview.util.ManageUrl;
import com.dradenix.webview.util.WebShare;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "web/activity")
public class BrowserActivity extends MJActivity {
    private static final String TAG = "BrowserActivity";
    /**
     * Intent extra key checked in init; when its value equals FROM_FEEDDETAILSACTIVITY, the title
     * bar's right-hand layout is hidden.
     */
    public static final String FROM_STATE = "from_state";
    public static final String FROM_FEEDDETAILSACTIVITY = "from_feeddetailsactivity";
    //设置scheme
    public static final String PI_SCHEME = "mojiweatherpush";
    /**
     * handleIntent does not load an intent whose data URI uses this scheme or PI_SCHEME. If no
     * target URL has been set yet, it starts the main activity by class name and finishes;
     * otherwise it just returns.
     */
    public static final String BC_SCHEME = "tbopenYOUR_APP_KEY";
    /**
     * A navigation whose parsed scheme equals this value gets false from shouldOverrideUrl, so the
     * WebView handles it itself.
     */
    public static final String TMALL = "tmall";

    private Context appContext;
    /**
     * Loaded by the mall title action when the user is logged in. Because it contains
     * appkey=client, onPageLoaded then asks the JS SDK to load the login id.
     */
    private String mallUrl = "https://mall.weather.example/myshop/index?appkey=client";
    private String appScheme = "yy://";
    /**
     * shouldOverrideUrl reloads any URL with this prefix itself, adding a Referer header built
     * from the scheme and host of targetUrl.
     */
    private String tenpayUrl = "https://wx.tenpay.com";
    /**
     * This prefix also starts with appScheme, so shouldOverrideUrl must test it before appScheme.
     * Otherwise return URLs would flush the bridge queue instead of being passed to
     * handlerReturnData.
     */
    private String returnScheme = "yy://return/";
    /**
     * Created with this activity at field initialisation. initData registers its download listener
     * on the WebView.
     */
    private MJDownLoad downloader = new MJDownLoad(this);

    /**
     * Exposed to page scripts under the name "Android". Its mTitle, mDes, mImgUrl and similar
     * fields hold the share metadata written by onReceivedTitle and jsShare and read by WebShare.
     */
    private JsInterface jsInterface;
    private MojiJsSdk jsSdk;
    private WebShare webShare;
    private ManageUrl urlManager;

    /**
     * Guards against starting a second share. The share action sets it to true; ShareBack.fail or
     * shareHandler's message 0 sets it back to false.
     */
    private boolean sharing;
    private MJThirdShareManager shareManager;
    private ShareContentConfig shareConfig;
    private WebImageUtil webImageUtil;
    /**
     * 是否通过 shareData 获取的分享信息
     */
    private boolean fromShareData = false;
    public static final int CLOUD_REQUEST = 2321;
    /**
     * Request codes that onActivityResult dispatches on: a city pick reports to
     * jsSdk.onCityChoose, and an H5 photo pick uploads the images through the JS SDK.
     */
    public static final int PICK_CITY_REQUEST_CODE = 3345;
    public static final int H5_REQUEST_CODE = 2782;
    /**
     * Used both as the query-parameter name (matched as "nocrypt=1") and as a boolean intent-extra
     * key in stripNoCryptParam; both can switch encryptEnabled.
     */
    public static final String SHARE_NO_ENCODE = "nocrypt";
    /**
     * 是否启用"空格身份验证"
     */
    private volatile boolean encryptEnabled = true;

    // h5 页面地址前缀
    private String homeUrlPrefix = "https://cdn.weather.example/html5/weather/openapp/index.html?";


    //记录当前页面的url
    private String currentPageUrl;

    /**
     * Brackets here are character sets, not alternatives. Group 1 takes a run of h/t/p/s, a run of
     * percent-escape or ':' and '/' characters, host letters and dots, and then one run of '%2F'
     * or '/' characters. For an encoded https redirect to host a.b followed by %2F and a path, the
     * group stops before the path, so the decoded result is scheme, host and slash only.
     */
    private static Pattern redirectPattern = Pattern
            .compile("wx.tenpay.com.*redirect_url=([http|https]+[%3A%2F%2F|://]+[a-zA-Z.]+[%2F|/]+)");


    /**
     * Set by applyTitleBarStyle; setLandScapOritation, setProtraitOritation and onProgressChanged
     * read it to choose window flags and where statusLayout is anchored.
     */
    private TITLEBARTYPE titleBarType = TITLEBARTYPE.DEFAULT;
    /**
     * Set when a load is refused because the device is offline. The next load that runs while
     * connected restores the transparent status bar and clears it.
     */
    private boolean networkError = false;
    /**
     * Makes onPageLoaded report H5_LOAD_TIME once, for the first finished page, measured from
     * startTime.
     */
    private boolean firstLoad = true;
    /**
     * When false, geolocation requests are granted without a dialog and are not retained.
     * handleIntent sets it from the location_notice extra (default true), and stripLocationParam
     * can then lower it or let that extra override it again.
     */
    private boolean locationNotice = true;
    private SharedPreferences prefs;

    /**
     * The onActivityResult branch for this code hands the picked image to whichever file-chooser
     * callback is pending, the Uri[] one first.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * initActionBarBtn matches these two substrings against the URL to decide whether the share
     * icon is added or removed.
     */
    private final static String SHARE_ENABLE = "appshare=1";

    private final static String SHARE_UNABLE = "appshare=0";
    /**
     * 是否已经显示过顶部提示
     */
    private boolean bannerShown = false;

    /**
     * Last orientation seen in the application resources; onConfigurationChanged updates it when
     * it differs.
     */
    private int orientation;

    /**
     * Literal removed from targetUrl in handleIntent; when it is present, media playback needs a
     * user gesture. It starts with '&', so it only matches when it is not the first query
     * parameter.
     */
    String voiceParam = "&voice=0";
    /**
     * Stays -1 unless the property_type extra is given; onStop reports MAIN_ADSERVER_DURATION only
     * when it is 0 or more.
     */
    private int propertyType = -1;

    /**
     * index_code extra; onStop reports WEATHER_INDEX_TIME only when it is non-zero.
     */
    private int indexCode;

    /**
     * Built with the default constructor in a field initialiser on the main thread, so its message
     * runs on the main looper after onCreate has returned.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Order matters: init finds webView and statusLayout, which handleIntent and loadPage
            // use, and the intent title is set last so it shows at once.
            init();
            handleIntent(getIntent());
            setTitleFromIntent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppDelegate.getAppContext();
        Intent intent = getIntent();
        if (intent != null) {
            propertyType = intent.getIntExtra("property_type", -1);
        }
        setContentView(R.layout.activity_browser);
        // Starts locked to portrait; the accelerometer listener can later request landscape when
        // rotation=1 is in the URL.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        prefs = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
        // Posts the setup message instead of running it here. shareHandler and startTime below are
        // assigned before that message is handled.
        initHandler.sendEmptyMessage(0);
        shareHandler = new MyHandler();
        // Start point for H5_LOAD_TIME in onPageLoaded and for the stay time reported in
        // onDestroy.
        startTime = System.currentTimeMillis();

        firstLoad = true;

        orientation = appContext.getResources().getConfiguration().orientation;

        webImageUtil = new WebImageUtil(this);


    }


    /**
     * Puts the title extra on the title bar and keeps it in pageTitle. While titleUnset is true,
     * onReceivedTitle then keeps this title rather than the first one the page reports.
     */
    private void setTitleFromIntent() {
        Intent intent = this.getIntent();
        if (null != intent) {
            pageTitle = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(pageTitle)) {
                titleBar.setTitleText(pageTitle);
            }
        }
    }

    /**
     * 标题颜色
     */
    private int[] titleColor;
    /**
     * 默认bar背景颜色/透明度
     */
    private int[] barColor;
    /**
     * 默认返回图标
     */
    private String backIcon;
    /**
     * 页面滚动超过该距离时恢复默认标题栏
     */
    private int titleOffsetY = -1;

    /**
     * 解析 R_G_B_A 形式的颜色，返回 {颜色, 透明度*10}
     */
    private int[] parseColors(String strColor) {
        // Returns {-1, -1} for an empty string, a string that does not split into exactly four
        // parts, or an alpha that fails to parse. For "255_0_0_0.5", alpha 0.5 gives slot 1 = 5
        // and argb alpha = round(127.5) = 128, so slot 0 is half-transparent red.
        int[] finalColor = new int[]{-1, -1};

        if (!TextUtils.isEmpty(strColor)) {
            try {
                int titleBarAlpha = -1, titleBarRed = -1, titleBarGreen = -1, titleBarBlue = -1;
                float titleBarFloatAlpha = 0;
                String colors[] = strColor.split("_");
                if (colors != null && colors.length == 4) {
                    // Slot 1 is written before the channel integers are parsed. A bad R, G or B
                    // value therefore throws after it is set, and the method returns {-1,
                    // alpha*10}.
                    titleBarFloatAlpha = Float.parseFloat(colors[3]);
                    //保留一位小数点，用作进行alpha的判断 eg.1f
                    finalColor[1] = (int) (titleBarFloatAlpha * 10.0f);
                    //透明度整数， eg.255
                    titleBarAlpha = Math.round(titleBarFloatAlpha * 255.0f);
                    titleBarRed = Integer.parseInt(colors[0]);
                    titleBarGreen = Integer.parseInt(colors[1]);
                    titleBarBlue = Integer.parseInt(colors[2]);
                }
                if (titleBarAlpha != -1 && titleBarRed != -1 && titleBarGreen != -1 && titleBarBlue != -1) {
                    finalColor[0] = Color.argb(titleBarAlpha, titleBarRed, titleBarGreen, titleBarBlue);
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        }
        return finalColor;
    }

    private String pageTitle;

    private void loadPage(String url, String pushFrom, boolean error) {

        String initialUrl = null;
        // The two developer-console preferences replace the requested URL entirely; the activities
        // flag is tested first.
        if (isDevelopActivitiesEnabled()) {
            initialUrl = "http://192.168.45.234:8080/h5app/index.html";
        } else if (isDevelopCameraEnabled()) {
            initialUrl = "https://promo.weather.example/h5app/index.html";
        } else {
            initialUrl = url;
        }
        // Offline with a status layout present: nothing is loaded, and the retry handler re-runs
        // handleIntent with getIntent() rather than reusing the url argument.
        if (!DeviceTool.isConnected() && null != statusLayout) {

            networkError = true;
            DeviceTool.setNormalStatusBar(getWindow());
            statusLayout.showNetworkUnaviable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusLayout.hideStatusView();
                    //重新操作
                    handleIntent(getIntent());
                }
            });
            return;
        } else if (networkError) {
            DeviceTool.setTransparentStatusBar(getWindow());
            networkError = false;
        }
        // An unavailable address only shows a toast; no page is loaded and the data-usage record
        // is left unchanged.
        if (error) {
            ToastTool.showToast(R.string.address_error);
        } else {
            // Closes the usage record of the previous URL before starting a new byte-count
            // baseline for this one.
            WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);

            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(initialUrl);

            String finalUrl = initialUrl;
            //noinspection ConstantConditions
            if (null != this.webView) {
                this.webView.loadUrl(finalUrl);
                // isLoading true: share-icon rules for the start of a load. onPageLoaded calls
                // this again with false once the page finishes.
                initActionBarBtn(finalUrl, true);
            }
            if (!TextUtils.isEmpty(pushFrom) && "push".equals(pushFrom)) { //from 解析
                JSONObject obj = new JSONObject();
                try {
                    obj.put("property1", finalUrl);
                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, "xiaomo", obj);
            }
        }
    }


    /**
     * Both callbacks run for the single BridgeWebView this activity creates, so the casts to
     * BridgeWebView rely on the client being set only in initData.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            onPageLoaded((BridgeWebView) webView, s);

            // A finished URL that still contains currentPageUrl, such as the same page with
            // something appended, counts as the same page. Otherwise it becomes the new current
            // page, and lastHandledUrl is cleared so its next outgoing link is reported again.
            if (TextUtils.isEmpty(currentPageUrl) || !s.contains(currentPageUrl)) {
                UMHybrid.onPageFinished(webView, s);
                currentPageUrl = s;
                lastHandledUrl = null;
            }
            // Refreshed on every finish because back-history can change with each load.
            updateCloseButton(webView);
            showTopBanner(s);
            super.onPageFinished(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Offline: returning false lets the WebView try the load itself, while the status
            // view's retry calls loadPage with this URL and the stored whereFrom.
            if (!DeviceTool.isConnected() && null != statusLayout) {

                networkError = true;
                DeviceTool.setNormalStatusBar(getWindow());
                statusLayout.showNetworkUnaviable(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusLayout.hideStatusView();
                        loadPage(url, whereFrom, false);
                    }
                });
                return false;
            }
            // Remembered so the share action can prefer the latest link for one kind of page.
            lastUrl = url;
            boolean res = shouldOverrideUrl((BridgeWebView) webView, url);
            UMHybrid.shouldOverrideUrlLoading(webView, url);
            // Reports leaving the current page once per current page: lastHandledUrl stops a
            // second http(s) link from the same page from reporting it again. Links inside the
            // current URL and non-http links are not reported.
            if(!TextUtils.isEmpty(currentPageUrl) &&
                    !url.contains(currentPageUrl) &&
                    url.startsWith("http")){//http(s)跳转跳转
                if(TextUtils.isEmpty(lastHandledUrl) || !lastHandledUrl.equals(currentPageUrl) ){
                    UMHybrid.onPageChanged(currentPageUrl);
                    lastHandledUrl = currentPageUrl;
                }
            }
            return res;
        }
    }

    /**
     * Posting to the title bar defers the layout change to the UI queue; with no title bar yet,
     * the portrait layout is applied immediately.
     */
    private void restorePortrait() {
        //恢复竖屏方向时,要重新考虑titlebartype的type
        if (titleBar != null) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    setProtraitOritation();
                }
            });
        } else {
            setProtraitOritation();
        }
    }

    /**
     * Reads query markers from the URL: title_load=1 moves the progress bar, titlebar=2 sets
     * custom colours, titlebar=0 hides the bar, and any other URL resets to the default style.
     */
    private void applyTitleBarStyle(String url) {
        if (url == null) {
            return;
        }

        //判断是否是活动titlebar
        if(url.contains("title_load=1")){
            // Pins the progress bar's top to the parent's top instead of its layout position.
            int id = progressBar.getId();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.applyTo(rootLayout);
        }

        if (url.contains("titlebar=2")) {
            ManageUrl manageUrl = new ManageUrl(this, webView);
            // Reads titlebar_color and title_color in the R_G_B_A form parsed by parseColors, plus
            // icon and title_offset_y. The colours are stored so applyCustomTitleColors can
            // restore them while scrolling.
            HashMap<String, String> nameValuePairs = manageUrl.getUrlParams(url);
            String titleBarColor = nameValuePairs.get("titlebar_color"); //头部颜色背景 值为R_G_B_A
            String titleTextColor = nameValuePairs.get("title_color"); //标题颜色
            String titleBackColorIcon = nameValuePairs.get("icon");//返回按钮颜色
            String titleOffsetYx = nameValuePairs.get("title_offset_y");//滚动阈值

            int[] titleBarColorInt = parseColors(titleBarColor);
            int[] titleColorInt = parseColors(titleTextColor);
            barColor = titleBarColorInt;
            titleColor = titleColorInt;

            backIcon = titleBackColorIcon;
            // Only a plain digit string sets the scroll threshold; an absent, negative or
            // non-numeric value stores -1, which turns off switching in the scroll callback.
            if(!TextUtils.isEmpty(titleOffsetYx) && TextUtils.isDigitsOnly(titleOffsetYx)){
                titleOffsetY = Integer.parseInt(titleOffsetYx);
            }else{
                titleOffsetY = -1;
            }

            // White back and share icons without a bottom line only when icon is "0" and the page
            // is at the top; any other case gets the black variants and the line. The share icon
            // is swapped only if an action exists at index 0.
            if (!TextUtils.isEmpty(titleBackColorIcon) && "0".equals(titleBackColorIcon) && scrollY == 0) {
                titleBar.setBackIconResource(R.drawable.icon_title_white_back);
                if (titleBar.getCurrentActionView(0) != null) {
                    titleBar.setRightBrowserIcon(R.drawable.share_selector, 0);
                }
                titleBar.hideBottomLine();
            } else {
                titleBar.setBackIconResource(R.drawable.icon_title_black_back);
                if (titleBar.getCurrentActionView(0) != null) {
                    titleBar.setRightBrowserIcon(R.drawable.share_black_selector, 0);
                }
                titleBar.showBottomLine();
            }

            // A bar colour that failed to parse keeps the default type and skips applying any
            // colour, though barColor still holds the {-1, ...} pair.
            if (titleBarColorInt[0] == -1) {//状态为默认样式的
                titleBarType = TITLEBARTYPE.DEFAULT;
            } else {
                try {
                    titleBar.setTitleColor(titleColorInt[0]);
                    titleBar.setBackgroundColor(titleBarColorInt[0]);
                    //判断是否为全透明
                    if (titleBarColorInt[1] == 0) {
                        if (DeviceTool.isSDKHigh4_4()) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        int id = statusLayout.getId();
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(rootLayout);
                        constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                        constraintSet.applyTo(rootLayout);
                        titleBarType = TITLEBARTYPE.COVER_TITLE_BAR;
                    } else {
                        titleBarType = TITLEBARTYPE.DEFAULT;
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }

            }
        } else if (url.contains("titlebar=0")) {
            // With no title bar yet, the type is left unchanged for this URL.
            if (null == titleBar) {
                return;
            }
            titleBarType = TITLEBARTYPE.NO_TITLE_BAR;
            titleBar.setVisibility(View.GONE);
            if (DeviceTool.isSDKHigh4_4()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            webView.canGoBack();
            // Clearing the stored colours and setting the threshold to -1 stops the scroll
            // callback from reapplying an earlier page's custom style.
            titleBarType = TITLEBARTYPE.DEFAULT;
            titleColor = null;
            barColor = null;
            backIcon = "";
            titleOffsetY = -1;
        }

    }


    /**
     * 移除 url 中的 locNotice 参数，并据此决定是否弹出定位提示
     */
    private String stripLocationParam(String url, Intent intent) {
        // Returns the URL without any locNotice parameter. A locNotice value containing "0" (so
        // "10" as well) turns the location prompt off, and a location_notice extra then overrides
        // that either way.
        String newUrl = url;
        String locNoticeParam = null;
        try {
            // The address is parsed as given; only one that does not parse as http(s) is decoded first
            HttpUrl httpUrl = HttpUrl.parse(newUrl);
            // HttpUrl.parse gives null for anything not parseable as http(s), so only then is the
            // string URL-decoded and parsed with HttpUrl.get, which throws on failure. The
            // Throwable catch then returns the decoded string unchanged.
            if (httpUrl == null) {
                newUrl = URLDecoder.decode(newUrl, "utf-8");
                httpUrl = HttpUrl.get(newUrl);
            }
            // Rebuilding through OkHttp returns its canonical form of the URL, which may differ in
            // encoding from the input even when locNotice was absent.
            newUrl = httpUrl.newBuilder().removeAllQueryParameters("locNotice").build().toString();
            locNoticeParam = httpUrl.queryParameter("locNotice");
        } catch (Throwable t) {
            MJLogger.e(TAG, t);
        }
        if (locNoticeParam != null && locNoticeParam.contains("0")) {
            locationNotice = false;
        }
        if (intent != null && intent.hasExtra("location_notice")) {
            locationNotice = intent.getBooleanExtra("location_notice", true);
        }
        return newUrl;
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            // Location prompt disabled: the origin is granted for this request and the choice is
            // not retained.
            if (!locationNotice) {
                callback.invoke(origin, true, false);
                return;
            }
            // Holds the dialog checkbox state for the button callbacks; that state becomes the
            // retain flag passed to the callback.
            final AtomicBoolean checked = new AtomicBoolean(false);
            MJDialogDefaultControl.Builder dialogBuilder = new MJDialogChoiceControl.Builder(BrowserActivity.this)
                    .choiceNotice(R.string.webview_location_choice)
                    .onCheckedChanged(new MJDialogChoiceControl.OnCheckedChangedListener() {
                        @Override
                        public void onCheckedChanged(boolean isChecked) {
                            checked.set(isChecked);
                        }
                    })
                    .title(R.string.webview_location_title)
                    .content(getString(R.string.webview_location_content, origin))
                    .positiveText(R.string.webview_location_allow)
                    .negativeText(R.string.webview_location_disallow)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            callback.invoke(origin, true, checked.get());
                        }
                    })
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            callback.invoke(origin, false, checked.get());
                        }
                    });
            dialogBuilder.show();
        }

        @Override
        public void onProgressChanged(final WebView view, int progress) {
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);

            // At 100 the progress bar is hidden, the close button is refreshed, and a covering
            // title bar that was hidden is shown again.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                updateCloseButton(view);
                if (titleBarType == TITLEBARTYPE.COVER_TITLE_BAR) {
                    if (titleBar.getVisibility() == View.GONE) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // On the first title callback, a title from the intent wins; after that, each
            // non-empty page title replaces it and also becomes the share title in jsInterface.
            if (titleUnset && !TextUtils.isEmpty(pageTitle)) {
                titleBar.setTitleText(pageTitle);
            } else if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title);
                pageTitle = title;
                jsInterface.mTitle = title;
            }
            titleUnset = false;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Keeps the Uri[] callback until a picker result arrives; handleImageResult then
            // answers and clears it. Returning true tells the WebView the chooser is handled here.
            BrowserActivity.this.filePathCallback = filePathCallback;
            openPhotoPicker();
            MJLogger.d("sea", "sea----web----WebChromeClient---onShowFileChooser");
            return true;
        }
    }

    private void startIntentUri(String url) {
        try {
            // The intent: URI is parsed into an Intent, forced into the BROWSABLE category, and
            // stripped of any explicit component and selector. Only activities whose filters match
            // the remaining action, data and categories can receive it.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if(Build.VERSION.SDK_INT >= 15){
                intent.setSelector(null);
            }
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Started only if something resolves; request code -1 asks for no result, and any
                // parse or start failure is logged.
                startActivityIfNeeded(intent, -1);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    private void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Resolved through the application context's package manager, and started with
            // NEW_TASK. Nothing happens when no activity handles the URL.
            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    private void handleIntent(Intent intent) {

        // Set when the intent gives no usable http(s) address; loadPage then shows the
        // address-error toast instead of loading.
        boolean isUnavailable = false;
        // 其他应用传入的地址不在本应用域名内时,不开启JS(及其桥)
        boolean foreignHost = false;

        Bundle bundle = intent.getExtras();
        // An intent carrying this extra returns before any URL handling.
        if (bundle != null && bundle.containsKey("_weibo_resp_errcode")) {
            return;
        }
        String scheme = null;
        if (null != intent && null != intent.getData()) {
            scheme = intent.getData().getScheme();
        }
        if (BC_SCHEME.equals(scheme) || PI_SCHEME.equals(scheme)) {
            // targetUrl is still null on the first call, so a scheme launch opens the main
            // activity only when this activity has not loaded anything yet.
            if (TextUtils.isEmpty(targetUrl)) {
                Intent intent1 = new Intent();
                ComponentName componentName = new ComponentName(this, "com.dradenix.mjweather.MainActivity");
                intent1.setComponent(componentName);
                if (intent1.resolveActivity(getPackageManager()) != null) { //判断是否有效
                    startActivity(intent1);
                    finish();
                    try {

                        // For PI_SCHEME, the calling package and version extras are logged, and an
                        // event is reported when a package name is present.
                        if (PI_SCHEME.equals(scheme)) {
                            String upFrom = intent.getStringExtra("AssistFromAPPPackage");
                            String upFromVersion = intent.getStringExtra("AssistFromAPPVersion");
                            MJLogger.i(TAG,"scheme:" + scheme + ", upFrom:" + upFrom + ", upFromVersion:" + upFromVersion);
                            if (!TextUtils.isEmpty(upFrom)) {
                                JSONObject obj = EventParams.getProperty(upFromVersion);
                                EventManager.getInstance().notifEvent(EVENT_TAG.CALL_UP_UI_FROM, upFrom, obj);//called up ui from other app
                            }
                        }
                    } catch (Throwable e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
            return;
        } else if (intent != null) {
            targetUrl = intent.getStringExtra("target_url"); //地址
            needFilterUrl = intent.getStringExtra("need_filter_url");
            intent.getBooleanExtra("third_alert", false);
            locationNotice = intent.getBooleanExtra("location_notice", true);
            whereFrom = intent.getStringExtra("where");
            // With no target_url extra, the data URI decides. A URI containing h5_jump has its
            // query appended to homeUrlPrefix; otherwise only an http or https URI is used.
            if (TextUtils.isEmpty(targetUrl)) {
                Uri uri = intent.getData();
                if (null != uri && uri.toString().contains("h5_jump") ) {
                    String h5Params = uri.getQuery();//获取uri携带的参数
                    targetUrl = homeUrlPrefix + h5Params;
                } else {
                    if (uri == null || TextUtils.isEmpty(uri.getScheme())
                            || (!uri.getScheme().equals("http") && !uri.getScheme().equals("https"))) {
                        isUnavailable = true;
                    } else {
                        targetUrl = uri.toString();
                        // Only an address taken from the data URI is checked against
                        // SecurityTool.isMJDomain; a target_url extra leaves foreignHost false.
                        foreignHost = !SecurityTool.isMJDomain(targetUrl);
                    }
                }
            }
            //支持陀螺仪的相关操作
            if (targetUrl != null && targetUrl.contains("rotation=1") ) {
                rotationEnabled = true;
                sensorListener = new WebSensorEventListener();
                SensorManager manager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
                Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                rotationEnabled = false;
            }
            //处理nocrypt参数，移除参数，并关闭对应的key
            targetUrl = stripNoCryptParam(targetUrl, intent);
            //处理location参数，移除参数，并且保留权限
            targetUrl = stripLocationParam(targetUrl, intent);

            if (null != webView) {
                WebSettings settings = this.webView.getSettings();
                if (settings != null && !TextUtils.isEmpty(targetUrl)) {
                    // JavaScript is switched off for local file URLs and for foreign hosts taken
                    // from the data URI; every other non-empty target turns it on.
                    if (targetUrl.startsWith("file://") || foreignHost){//如果是本地文件或外部传入的非本应用域名,禁用JSB
                        settings.setJavaScriptEnabled(false);
                    }else{
                        settings.setJavaScriptEnabled(true);
                    }
                    // The voice marker is stripped from the URL before loading and only decides
                    // whether playback needs a user gesture.
                    if (targetUrl.contains(voiceParam)) {
                        targetUrl = targetUrl.replace(voiceParam, "");
                        settings.setMediaPlaybackRequiresUserGesture(true);
                    } else {
                        settings.setMediaPlaybackRequiresUserGesture(false);
                    }
                }
            }

            loadPage(targetUrl, this.whereFrom, isUnavailable);
        }

    }


    private void onPageLoaded(BridgeWebView webView, String url) {

        // isLoading false: applies the finished-page share rules, the title style and the saved
        // orientation layout.
        initActionBarBtn(url, false);

        // Pages carrying appkey=client get the login id pushed through the JS SDK after each load.
        if (url.contains("appkey=client")) {
            jsSdk.loadLoginId();
        }

        // Bridge messages queued before the page was ready are sent once. Clearing the list keeps
        // later page loads from resending them.
        List<com.dradenix.webview.bridge.Message> messages = webView.startupMessage;
        if (messages != null) {
            for (com.dradenix.webview.bridge.Message message : messages) {
                webView.dispatchMessage(message);
            }
            webView.startupMessage = null;
        }

        if (firstLoad) {
            firstLoad = false;

            EventManager.getInstance().notifEvent(EVENT_TAG.H5_LOAD_TIME, targetUrl, System.currentTimeMillis() - startTime);
        }


    }

    /**
     * Reapplies the colours saved by applyTitleBarStyle when the page scrolls back above
     * titleOffsetY; index 0 of each pair is the ARGB colour.
     */
    private void applyCustomTitleColors() {
        if (!TextUtils.isEmpty(backIcon) && "0".equals(backIcon)) {
            titleBar.setBackIconResource(R.drawable.title_back);
            titleBar.setRightBrowserIcon(R.drawable.share_selector, 0);
            titleBar.hideBottomLine();
        }
        if (titleColor != null && titleColor.length > 0) {
            titleBar.setTitleColor(titleColor[0]);
        }
        if (barColor != null && barColor.length > 0) {
            titleBar.setBackgroundColor(barColor[0]);
        }
    }

    private void setDefaultTitleBar() {
        // Resets the bar to the default browser look; the scroll callback calls it once the offset
        // reaches the threshold.
        titleBar.setDefaultBrowserBar(R.drawable.share_black_selector, 0);
    }

    /**
     * 记录当前滚动的位置
     */
    private int scrollY = 0;

    private void hideCurrentKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the title bar's window token, only when the input method
        // reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(titleBar.getWindowToken(), 0);
        }
    }

    /**
     * 缓存第一次的wbFirstLoadTime 时间
     */
    private long startTime;

    private WebViewDataUsageHelper.RxTxBytes rxTxBytes;


    private static final int FILE_RESULT = 300;
    private ValueCallback<Uri> uploadMessage;

    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Answers the single-Uri chooser callback exactly once and clears it. Null means cancelled or
     * empty; otherwise the originalUri of the first image is sent. Callers must ensure
     * uploadMessage is non-null.
     */
    private void handleFileResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            ArrayList<Image> images = intent.getParcelableArrayListExtra("result_extra_data");
            if (images == null || images.isEmpty()) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else {
                Image selectImage = images.get(0);
                uploadMessage.onReceiveValue(selectImage.originalUri);
                uploadMessage = null;
            }
        } else {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * Same contract for the Uri[] callback from onShowFileChooser: the first image's originalUri
     * is wrapped in a one-element array, or null is sent on cancel or empty result.
     */
    private void handleImageResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            ArrayList<Image> images = intent.getParcelableArrayListExtra("result_extra_data");
            if (images == null || images.isEmpty()) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else {
                Image selectImage = images.get(0);
                filePathCallback.onReceiveValue(new Uri[]{selectImage.originalUri});
                filePathCallback = null;
            }
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // The login id is refreshed first. The page then gets status 1 with mobile and sns_id when
        // the event carries UserInfo, and status 0 with nulls otherwise.
        jsSdk.loadLoginId();
        if (event.data instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) event.data;
            jsSdk.loginCallback(1, userInfo.mobile, userInfo.sns_id);
        } else {
            jsSdk.loginCallback(0, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginActionEvent(LoginActionEvent event) {
        // Reports status 0 with no user to the page's login callback.
        jsSdk.loginCallback(0, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhoneEvent(BindPhoneEvent event) {
        jsSdk.bindSuccess(event.mCode, event.mMobile);
    }

    /**
     * 页面通过 js 传回的分享信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jsShare(ShareDataGotEvent event) {
        // Set even when the event has no data, so later shares skip the JS loading step. Only
        // non-empty fields overwrite, and earlier values are kept for the rest.
        fromShareData = true;
        WebShareData webShareData = event.getWebShareData();
        if (webShareData != null) {
            if (!TextUtils.isEmpty(webShareData.getApp_title())) {
                jsInterface.mTitle = webShareData.getApp_title();
            }
            if (!TextUtils.isEmpty(webShareData.getApp_desc())) {
                jsInterface.mDes = webShareData.getApp_desc();
            }
            if (!TextUtils.isEmpty(webShareData.getApp_big_img_url())) {
                jsInterface.mBigImgUrl = webShareData.getApp_big_img_url();
            }
            if (!TextUtils.isEmpty(webShareData.getApp_img_url())) {
                jsInterface.mImgUrl = webShareData.getApp_img_url();
            }
            if (!TextUtils.isEmpty(webShareData.getApp_link())) {
                jsInterface.mLink = webShareData.getApp_link();
            }
            if (!TextUtils.isEmpty(webShareData.getType())) {
                jsInterface.mShareType = webShareData.getType();
            }
            if (!TextUtils.isEmpty(webShareData.project)) {
                jsInterface.project = webShareData.project;
            }
        }
    }

    @Override
    protected boolean checkAgreement() {
        return false;
    }

    @Override
    protected boolean checkPermission() {
        return false;
    }


    protected void initActionBarBtn(String url, Boolean isLoading) {
        // Default bar first; then the mall action if the page title contains the mall literal,
        // otherwise the appshare markers decide.
        setDefaultTitleBar();
        if (pageTitle != null && pageTitle.contains("墨迹商城")) {
            //显示商城按钮
            titleBar.removeAllActions();
            titleBar.addAction(createMallAction());
        //appshare赋值不为0时，添加分享图标
        } else if ((!url.contains(SHARE_UNABLE) && isLoading) || (!isLoading && url.contains(SHARE_ENABLE))) {
            titleBar.removeAllActions();
            titleBar.addAction(createShareAction());
            //appshare赋值为0时，移除分享图标。其他情况默认为appshare赋值为1
        } else if (!isLoading && url.contains(SHARE_UNABLE)) {
            titleBar.removeAllActions();
        }
        applyTitleBarStyle(url);
        // Only after a finished load is the orientation layout reapplied, since the title-bar type
        // may have just changed.
        if (!isLoading) {
            if (portrait) {
                restorePortrait();
            } else {
                setLandScapOritation();
            }
        }
    }

    /**
     * 是否为竖屏
     */
    private boolean portrait = true;

    private MyHandler shareHandler;

    /**
     * 分享信息准备好，弹出分享弹窗
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent from ShareBack.share after shareConfig is stored, so the dialog
            // opens on the main thread. The manager is created lazily and the sharing guard is
            // released before doShare.
            switch (msg.what) {
                case 0:
                    if (shareManager == null) {
                        shareManager = new MJThirdShareManager(BrowserActivity.this, null);
                    }
                    sharing = false;
                    String currentUrl = webView.getUrl();
                    IIndexShareAPI indexShareAPI = APIManager.getLocal(IIndexShareAPI.class);
                    if (indexShareAPI != null) {
                        // An optional IIndexShareAPI gets to adjust shareConfig using the launch
                        // intent before sharing.
                        indexShareAPI.handleShareContentConfig(getIntent(), shareConfig);
                    }
                    // The share source depends on the page: the current URL picks SnapScreen, the
                    // page's project picks CloudHomePage, and anything else uses WebviewAct.
                    if (ManageUrl.isCloudDetail(currentUrl)) {
                        shareManager.doShare(ShareFromType.SnapScreen, shareConfig, false);
                    } else if (ManageUrl.isCloud(jsInterface.project)) {
                        shareManager.doShare(ShareFromType.CloudHomePage, shareConfig, false);
                    } else {
                        shareManager.doShare(ShareFromType.WebviewAct, shareConfig, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private MJTitleBar.ActionIcon createShareAction() {
        return new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                // Ignored when the share helper is missing, a share dialog is already showing, or
                // a share is still being prepared.
                if (null == webShare) {
                    return;
                }
                if (null != shareManager && shareManager.isDialogShow()) {
                    return;
                }
                if (sharing) {
                    return;
                }
                sharing = true;
                // Shares the URL the activity was opened with, unless the last followed link
                // contains the marker below, in which case that link is shared.
                shareUrl = targetUrl;
                if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains("youzan")) {
                    shareUrl = lastUrl;
                }
                // When the page already pushed share data, shareWebView is called directly;
                // otherwise the share JS is loaded first and shareWebView runs in its callback.
                if (fromShareData) {
                    webShare.shareWebView(shareUrl, new ShareBack() {
                        @Override
                        public void share(ShareContentConfig shareContentConfig) {
                            shareConfig = shareContentConfig;
                            shareHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void fail() {
                            sharing = false;
                        }
                    }, encryptEnabled);
                } else {
                    webShare.loadJsFunction(new LoadJsBack() {
                        @Override
                        public void doIt() {
                            webShare.shareWebView(shareUrl, new ShareBack() {
                                @Override
                                public void share(ShareContentConfig shareContentConfig) {
                                    shareConfig = shareContentConfig;
                                    shareHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void fail() {
                                    sharing = false;
                                }
                            }, encryptEnabled);
                        }
                    });
                }
            }
        };
    }

    /**
     * 商城
     */
    private MJTitleBar.ActionText createMallAction() {
        return new MJTitleBar.ActionText(R.string.myshop) {
            @Override
            public void performAction(View view) {
                // Logged in: load mallUrl in this WebView; otherwise open login, whose success
                // event later reaches eventLoginSuccess.
                if (AccountProvider.getInstance().isLogin()) {
                    BrowserActivity.this.webView.loadUrl(mallUrl);
                } else {
                    AccountProvider.getInstance().openLoginActivity(BrowserActivity.this);
                }
            }
        };
    }


    private void notifyPhysicalBack() {
        // Labels the event with targetUrl and attaches the current page URL as properties.
        JSONObject props = EventParams.getProperty(currentPageUrl);
        EventManager.getInstance().notifEvent(EVENT_TAG.H5_PHYSICAL_BACK, targetUrl, props);
    }

    @Override
    public void onBackPressed() {
        // onKeyDown consumes back while the WebView has history, so this runs only when it has
        // none and the activity finishes.
        super.onBackPressed();
        notifyPhysicalBack();
    }

    /**
     * 从微信支付页面的 url 中取出 redirect_url
     */
    private String extractRedirectUrl(String url) {
        // Searches anywhere in the URL; returns null when no redirect_url matches. The
        // single-argument decode uses the platform default charset.
        Matcher matcher = redirectPattern.matcher(url);
        if (matcher.find()) {
            return URLDecoder.decode(matcher.group(1));
        }
        return null;
    }

    /**
     * Returns true when the WebView should not load the URL itself. Checks run in a fixed order,
     * from the exact filter URL, through the appkey, payment-host, http(s) and bridge prefixes, to
     * external schemes.
     */
    private boolean shouldOverrideUrl(BridgeWebView view, String url) {
        // Exact matches of the need_filter_url extra are blocked.
        if (url.equals(needFilterUrl)) {
            return true;
        }
        if (url.contains("appkey=client")) {
            // Handed to urlManager; the method then reaches the final return true, so the WebView
            // does not load the URL itself.
            urlManager.catchUrl(view, url);
        } else if (url.startsWith(tenpayUrl)) {
            Map<String, String> extraHeaders = new HashMap<>();
            Uri referUri = Uri.parse(targetUrl);
            // Referer is the scheme and host of targetUrl. On release 4.4.3 and 4.4.4 the header
            // name is written with a trailing space.
            String referString = referUri.getScheme() + "://" + referUri.getHost();
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                extraHeaders.put("Referer ", referString);
            } else {
                extraHeaders.put("Referer", referString);
            }
            view.loadUrl(url, extraHeaders);
            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // For other http(s) links, a redirect_url found by the pattern is sent as Referer on
            // an explicit load. The method still returns false in every case on this branch.
            String redirectUrl = extractRedirectUrl(url);
            if (!TextUtils.isEmpty(redirectUrl)) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", redirectUrl);
                view.loadUrl(url, extraHeaders);
            }
            // Reaching this page with a=true posts OptOutEvent and finishes the activity.
            if (url.startsWith("https://cdn.weather.example/f5/app/user_experience_improvement_program_6.0.html") && url.contains("a=true")) {
                EventBus.getDefault().post(new OptOutEvent());
                finish();
            }
            return false;
        } else if (url.startsWith(returnScheme)) {
            try {
                view.handlerReturnData(URLDecoder.decode(url, "UTF-8"));
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        } else if (url.startsWith(appScheme)) {
            try {
                view.flushMessageQueue();
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        } else if (TMALL.equals(Uri.parse(url).getScheme())) {//天猫的schem跳转
            return false;
        } else {
            // Any other scheme is left to another app. intent: URIs go through startIntentUri;
            // anything else opens through ACTION_VIEW. When SecurityTool asks for it, both wait
            // for the user to agree in a dialog, and the disagree button starts nothing.
            if (url.startsWith("intent://")) {
                if(SecurityTool.needShowDialogBeforeOpenApp(url.replace("intent://",""))){
                    new MJDialogDefaultControl.Builder(this)
                            .negativeTextColor(0xFF4294EA)
                            .positiveTextColor(0xFF4294EA)
                            .canceledOnTouchOutside(false)
                            .title(R.string.security_dialog_title)
                            .content(R.string.security_dialog_content)
                            .negativeText(R.string.security_dialog_disagree)
                            .positiveText(R.string.security_dialog_agree)
                            .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog,@NonNull ETypeAction which) {
                                    SecurityTool.userAgreementOpenApp(url.replace("intent://",""));
                                    startIntentUri(url);
                                }
                            })
                            .show();
                }else {
                    startIntentUri(url);
                }
            } else if(SecurityTool.needShowDialogBeforeOpenApp(url)){
                new MJDialogDefaultControl.Builder(this)
                        .negativeTextColor(0xFF4294EA)
                        .positiveTextColor(0xFF4294EA)
                        .canceledOnTouchOutside(false)
                        .title(R.string.security_dialog_title)
                        .content(R.string.security_dialog_content)
                        .negativeText(R.string.security_dialog_disagree)
                        .positiveText(R.string.security_dialog_agree)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog,@NonNull ETypeAction which) {
                                SecurityTool.userAgreementOpenApp(url);
                                openInBrowser(BrowserActivity.this, url);
                            }
                        })
                        .show();
            }else {
                openInBrowser(this, url);
            }
            return true;
        }
        // Reached by the appkey, return and app schemes, so the WebView does not load those
        // itself.
        return true;
    }


    private class WebSensorEventListener implements SensorEventListener {
        /**
         * Track which landscape side is current, so each side is requested once and the only moves
         * are portrait to landscape, landscape to the other side, or landscape back to portrait.
         */
        private boolean landscapeRightFlag = false, landscapeLeftFlag = false;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private int rotationDegrees = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (rotationEnabled && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //分享中禁止再次唤起
                if (shareManager != null && shareManager.isDialogShow()) {
                    return;
                }
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Equivalent to the in-plane component being at least half of z. When the phone
                // lies flatter than that, rotationDegrees keeps its previous value.
                float hypot = (x * x + y * y) * 4;
                if (hypot >= z * z) {
                    // round to nearest degree
                    rotationDegrees = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
                    while (rotationDegrees >= 360) {
                        rotationDegrees -= 360;
                    }
                    while (rotationDegrees < 0) {
                        rotationDegrees += 360;
                    }
                }
                // Readings in the gaps between the three 30-degree bands change nothing, which
                // acts as hysteresis between orientations.
                if (rotationDegrees > 75 && rotationDegrees < 105) {//手机头朝左，向右横屏
                    if (landscapeRightFlag || portrait) {
                        if (!landscapeLeftFlag) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            portrait = false;
                            landscapeLeftFlag = true;
                            landscapeRightFlag = false;
                            setLandScapOritation();
                        }
                    }
                } else if (rotationDegrees > 255 && rotationDegrees < 285) { //朝向右侧，向左横屏
                    if (landscapeLeftFlag || portrait) {
                        if (!landscapeRightFlag) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            portrait = false;
                            landscapeRightFlag = true;
                            landscapeLeftFlag = false;
                            setLandScapOritation();
                        }
                    }
                } else if (rotationDegrees > 165 && rotationDegrees < 195) {  //恢复竖屏
                    // Goes back to portrait only from a landscape state set by this listener, then
                    // rebuilds the portrait layout.
                    if (!portrait && (landscapeLeftFlag || landscapeRightFlag)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait = true;
                        landscapeRightFlag = false;
                        landscapeLeftFlag = false;

                        restorePortrait();
                    }

                }
            }
        }

    }

    /**
     * Landscape layout: default and unknown types go fullscreen with the status layout below the
     * title bar. A covering bar also goes translucent on KitKat and later and is anchored to the
     * parent top; NO_TITLE_BAR changes nothing.
     */
    public void setLandScapOritation() {
        if (titleBar != null && null != statusLayout) {
            int id = statusLayout.getId();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);

            switch (titleBarType) {
                case DEFAULT:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleBar.setMatchStatusBar(false);
                    titleBar.requestLayout();
                    constraintSet.connect(id, ConstraintSet.TOP, R.id.mj_title_bar, ConstraintSet.BOTTOM);
                    break;
                case NO_TITLE_BAR:
                    break;
                case COVER_TITLE_BAR:
                    if (DeviceTool.isSDKHigh4_4()) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleBar.setMatchStatusBar(false);
                    titleBar.requestLayout();
                    constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    break;
                default:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleBar.setMatchStatusBar(false);
                    titleBar.requestLayout();
                    constraintSet.connect(id, ConstraintSet.TOP, R.id.mj_title_bar, ConstraintSet.BOTTOM);
                    break;
            }
            constraintSet.applyTo(rootLayout);
        }
    }

    /**
     * Mirrors the landscape method by clearing the flags it added. It reads statusLayout without a
     * null check, so it must run after init.
     */
    public void setProtraitOritation() {
        int id = statusLayout.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        switch (titleBarType) {
            case DEFAULT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                constraintSet.connect(id, ConstraintSet.TOP, R.id.mj_title_bar, ConstraintSet.BOTTOM);
                break;
            case NO_TITLE_BAR:
                break;
            case COVER_TITLE_BAR:
                if (DeviceTool.isSDKHigh4_4()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                break;
            default:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                constraintSet.connect(id, ConstraintSet.TOP, R.id.mj_title_bar, ConstraintSet.BOTTOM);
                break;
        }
        constraintSet.applyTo(rootLayout);
    }

    private MJTitleBar titleBar;
    private ConstraintLayout rootLayout;
    private MJMultipleStatusLayout statusLayout;
    private HorizontalProgress progressBar;
    private BridgeWebView webView;

    private void init() {
        // Views must be found before any later step, because handleIntent, loadPage and the
        // clients use these fields.
        rootLayout = findViewById(R.id.constraintLayout);
        progressBar = findViewById(R.id.progressBar_webView);
        progressBar.setBackgroundColor(Utils.getColor(R.color.progress_bk));
        progressBar.setProgressColor(Utils.getColor(R.color.progress_bk_progress));
        webView = (BridgeWebView) findViewById(R.id.wv);
        titleBar = findViewById(R.id.mj_title_bar);
        statusLayout = findViewById(R.id.status_layout);
        jsInterface = new JsInterface();
        // Exposes jsInterface to page scripts as the global named Android.
        webView.addJavascriptInterface(jsInterface, "Android");
        Intent intent = getIntent();
        if (null != intent) {
            String from_state = intent.getStringExtra(FROM_STATE);
            if (FROM_FEEDDETAILSACTIVITY.equals(from_state)) {
                titleBar.hideRightLayout();
            }
            indexCode = intent.getIntExtra("index_code", 0);

            intent.getIntExtra("jumpType", -1);
        }
        webImageUtil.init(webView);
        webView.setOnScrollChangedCallback(new BridgeWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // The second callback argument is kept as the vertical scroll position. With
                // titleOffsetY 200, a value of 150 keeps the custom colours and 250 switches to
                // the default bar.
                scrollY = dy;
                if (titleOffsetY != -1) {
                    if (dy >= titleOffsetY) {
                        setDefaultTitleBar();
                    } else {
                        applyCustomTitleColors();
                    }
                }
            }
        });

        initData();
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are enabled for this WebView on Lollipop and later, where the
            // call exists.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        urlManager = new ManageUrl(this, webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDefaultHandler(new DefaultHandler());
        jsSdk = new MojiJsSdk(this, webView);
        webView.setDownloadListener(downloader.getDownloadListener());
        // The JS SDK and WebShare both get the same jsInterface, so share metadata written by
        // title or share-data events is what WebShare reads.
        jsSdk.initWebView(jsInterface);


        webShare = new WebShare(webView, jsInterface);

        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                hideCurrentKeyboard();
                JSONObject props = EventParams.getProperty(currentPageUrl);
                EventManager.getInstance().notifEvent(EVENT_TAG.H5_BACK_CLICK, targetUrl, props);
                // The title-bar back button steps back through WebView history and finishes the
                // activity only when there is none.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private boolean isDevelopActivitiesEnabled() {
        // Developer-console flags read in loadPage; when set, they replace the requested URL.
        return prefs.getBoolean("setting_develop_console_h5_native_activitys", false);
    }

    private boolean isDevelopCameraEnabled() {
        return prefs.getBoolean("setting_develop_console_h5_native_camera", false);
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            // Only records the new orientation; it reads the application resources rather than the
            // passed configuration.
            int newConfig = appContext.getResources().getConfiguration().orientation;
            if (newConfig == orientation) {
                return;
            }
            orientation = newConfig;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }


    /**
     * 最后一次跳转的 url
     */
    private String lastUrl;

    /**
     * Builds the regex (?<=[?&])(p1|p2|...)=[^&]*&? and removes every match, then strips a
     * trailing '?' or a run of trailing '&'. Parameter names go in unescaped, so they are matched
     * as regex. For a?x=1&y=2 with {"y"} the result is a?x=1; with {"x","y"} it is "a".
     */
    public static String removeParams(String url, String[] params) {
        if (!TextUtils.isEmpty(url)) {
            if (params != null && params.length != 0) {
                StringBuffer ps = new StringBuffer();
                ps.append("(");
                String regex1 = "(?<=[\\?&])";
                for (int i = 0; i < params.length; i++) {
                    ps.append(params[i]);
                    ps.append("|");
                }

                ps.deleteCharAt(ps.length() - 1);
                ps.append(")");
                String regex2 = ps.toString();
                String regex3 = "=[^&]*&?";
                String regex4 = regex1 + regex2 + regex3;
                url = url.replaceAll(regex4, "").replaceAll("(\\?|&+)$", "");
            }
        }
        return url;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Views are removed before destroy so the WebView is torn down before super.onDestroy.
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }

        if(!TextUtils.isEmpty(currentPageUrl)){
            UMHybrid.onPageChanged(currentPageUrl);
        }
        // Stay-time events are sent only when the launch intent had a non-zero index_code.
        int index = getIntent().getIntExtra("index_code", 0);
        if (index != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_STAY_TIME,(System.currentTimeMillis() - startTime) + "");
            EventManager.getInstance().notifEvent(EVENT_TAG.H5_STAY_TIME, targetUrl, System.currentTimeMillis() - startTime);
        }
        // Unregisters only when rotation was enabled; a later intent without rotation=1 sets
        // rotationEnabled to false and skips this.
        if (rotationEnabled && sensorListener != null) {
            SensorManager manager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
            manager.unregisterListener(sensorListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history: reports leaving the current page, goes back one entry and reports a
        // physical back. Otherwise the default handling leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                if(!TextUtils.isEmpty(currentPageUrl)){
                    UMHybrid.onPageChanged(currentPageUrl);
                }
                webView.goBack();
                notifyPhysicalBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() in the offline retry, onDestroy and the share
        // handler still returns the launch intent.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the data-usage record on pause; onResume starts a fresh baseline for the same
        // URL.
        WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing is restarted when no page has been loaded yet.
        if (rxTxBytes != null) {
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(rxTxBytes.url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //重新加载目标页面
            case FILE_RESULT: {
                // A successful result reloads the original target URL, not the current page.
                if (resultCode == RESULT_OK) {
                    webView.loadUrl(targetUrl);
                }
                break;
            }
            //选择城市
            case PICK_CITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    // Expects non-null data on RESULT_OK. Any other result reports cancellation to
                    // the page with a null name and id 0.
                    String cityName = data.getStringExtra("city_name");
                    int cityId = data.getIntExtra("city_id", 0);
                    if (jsSdk != null) {
                        jsSdk.onCityChoose(true, cityName, cityId);
                    }
                } else {
                    if (jsSdk != null) {
                        jsSdk.onCityChoose(false, null, 0);
                    }
                }
                break;
            }
            //在H5页面选择图片
            case H5_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    ArrayList<Image> resultImages = data.getParcelableArrayListExtra("result_extra_data");
                    // An OK result with no images returns without reaching the break, so nothing
                    // is uploaded.
                    if (resultImages == null || resultImages.isEmpty()) {
                        return;
                    }
                    jsSdk.upLoadPhotos(resultImages);
                }
                break;
            }
            case REQUEST_CODE: {
                // The Uri[] callback from onShowFileChooser takes precedence when both callbacks
                // are set.
                if (filePathCallback != null) {
                    handleImageResult(resultCode, data);
                } else if (uploadMessage != null) {
                    handleFileResult(resultCode, data);
                }
                break;
            }

            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        long usedTime = System.currentTimeMillis() - mStartTime;
        // Each duration is reported only when its key is set and the elapsed time is positive.
        if (indexCode != 0 && usedTime > 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_TIME, String.valueOf(indexCode), usedTime);
        }
        if (propertyType >= 0 && usedTime > 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ADSERVER_DURATION, String.valueOf(propertyType), usedTime);
        }

        if (webImageUtil != null) {
            // Dismisses any UI the image helper is showing when the activity stops.
            webImageUtil.dismiss();
        }
    }

    /**
     * 从哪里过来的
     */
    private String whereFrom = "";

    /**
     * 显示顶部banner提示
     */
    private void showTopBanner(String url) {
        // The tip shows at most once per activity, for URLs SecurityTool flags, and closes itself
        // after 2000 ms.
        if (!bannerShown && SecurityTool.needShowTopBanner(url)) {
            FloatViewConfig config = new FloatViewConfig.FloatViewBuild(statusLayout.getContext())
                    .autoClose(true)
                    .showTime(2000L)
                    .floatViewBg(new ColorDrawable(0xFF4294EA))
                    .msgColor(Color.WHITE)
                    .message(R.string.webview_banner_tip_content)
                    .build();
            statusLayout.showFloatPoint(config);
            bannerShown = true;
        }
    }

    private void updateCloseButton(WebView webView) {
        // A close icon appears only when the WebView has history; it finishes the whole activity,
        // while back steps through history.
        if (webView.canGoBack()) {
            titleBar.showCloseView(R.drawable.icon_close_title_bar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCurrentKeyboard();
                    JSONObject props = EventParams.getProperty(currentPageUrl);
                    EventManager.getInstance().notifEvent(EVENT_TAG.H5_CLOSE_CLICK, targetUrl, props);
                    finish();
                }
            });
        } else {
            titleBar.hideCloseView();
        }
    }

    /**
     * 分享链接
     */
    private String shareUrl;
    /**
     * Set in handleIntent; also the Referer base for payment links, the default share URL, the
     * label for analytics events and the page reloaded after a FILE_RESULT.
     */
    private String targetUrl;
    /**
     * need_filter_url extra; a navigation equal to it is blocked by shouldOverrideUrl.
     */
    private String needFilterUrl;


    private void openPhotoPicker() {
        // Limited to one image with gallery use off; the crop aspect and output sizes are all 0.
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false)
                .setLimit(1)
                .useGallery(false)
                .create();
        CropOptions options = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();
        PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.select_photo), galleryOptions, options);
    }

    /**
     * 是否尚未收到过页面标题
     */
    private boolean titleUnset = true;

    /**
     * 最后处理的 url，用于区分是否需要抓取
     */
    private String lastHandledUrl;

    /**
     * Checked by the sensor listener before each reading and by onDestroy before unregistering.
     */
    private boolean rotationEnabled;
    private WebSensorEventListener sensorListener;


    /**
     * 空格身份认证  "nocrypt"
     * 如1:http://www.weather.example/index.do?nocrypt=1&lid=lid_123456
     * 如2:http://www.weather.example/index.do?nocrypt=1
     * <p/>
     * 可以通过两种方式禁止空格加密
     *
     * @param url
     * @return 返回移除无用参数的url
     */
    private String stripNoCryptParam(String url, Intent intent) {
        // Only "nocrypt=1" triggers stripping and sets encryptEnabled to false. "?a=1&nocrypt=1"
        // loses the '&' form, "?nocrypt=1&lid=x" becomes "?lid=x", and a lone "?nocrypt=1" is
        // dropped. The '?...&' replacement must precede the bare '?' one, or the second example
        // would leave "&lid=x".
        String newUrl = url;
        //只有包含 nocrypt 才会处理
        if (newUrl != null && newUrl.contains(SHARE_NO_ENCODE + "=1")) {
            encryptEnabled = false;
            newUrl = newUrl.replace("&" + SHARE_NO_ENCODE + "=1", "");
            newUrl = newUrl.replace("?" + SHARE_NO_ENCODE + "=1&", "?");
            newUrl = newUrl.replace("?" + SHARE_NO_ENCODE + "=1", "");
        }
        //用户主动传递,及直接关闭空格身份认证
        //intent 中包含 nocrypt 及默认值 false
        if (intent != null && intent.hasExtra(SHARE_NO_ENCODE)) {
            // An explicit nocrypt extra wins over the URL: true turns the check off and false
            // turns it back on.
            encryptEnabled = !intent.getBooleanExtra(SHARE_NO_ENCODE, false);
        }
        return newUrl;
    }
}
