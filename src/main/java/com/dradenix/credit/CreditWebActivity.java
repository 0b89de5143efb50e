/*
 * Shows a points-mall web page in a BridgeWebView and turns markers in the page's navigation URLs
 * into Android activity actions. Every instance pushes itself onto a static stack in onCreate.
 * Markers such as dbnewopen, dbback, dbbackroot and dbbackrootrefresh can open a child instance,
 * close this one, or unwind the stack to its root. The page calls native code through a JavaScript
 * object whose methods post onto the UI thread and call the H5 listener. Login goes through
 * AccountProvider, and the EventBus login-success event reloads a chosen URL.
 */
package com.dradenix.credit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.credit.util.CreditUtils;
import com.dradenix.credit.util.GetDuiBaUrlListener;
import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.Message;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.event.LoginActionEvent;
import com.dradenix.webview.jsfunction.MojiJsSdk;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreditWebActivity extends MJActivity
{

	/**
	 * Intent extra key for the URL that is requested again after login when the page was opened
	 * while logged out.
	 */
	public static final String	ORIGNAL_URL		= "orignal_url";
	private static final int	REQUEST_CODE_PHOTO_PICKER	= 123;
	/**
	 * Result code set on a hardware-back close; RESULT_DAIBA_BACK_REFRESH instead carries a new
	 * URL that the parent loads in onActivityResult.
	 */
	private static final int	RESULT_DAIBA_BACK			= 99;
	private static final int	RESULT_DAIBA_BACK_REFRESH	= 100;
	private String					url;
	private String					originalUrl;
	private BridgeWebView			webView;
	/**
	 * Shared by all live instances and created lazily in initData; the bottom entry is the root,
	 * so a size of 1 means this is the only instance.
	 */
	private static Stack<CreditWebActivity> activityStack;
	/** 恢复时从Intent重新加载url */
	private boolean pendingUrlReload            = false;
	/** 恢复时刷新页面 */
	private boolean needReloadOnResume      = false;
	/** 恢复时重新加载当前url */
	private boolean needLoadUrl             = false;

	/**
	 * Set together with waitingForLogin by onLoginClick, and read and cleared in
	 * eventLoginSuccess.
	 */
	private String                    loginReturnUrl;
	private boolean                   waitingForLogin;
	private ValueCallback<Uri>        uploadCallback;
	private CreditsH5Listener         h5Listener;
	private MojiJsSdk                 jsSdk;
	private MJTitleBar                titleBar;
	/**
	 * Holds the WebView chooser request between onShowFileChooser and the photo picker result; it
	 * is nulled after every delivery.
	 */
	private ValueCallback<Uri[]>      filePathCallback;
	/**
	 * Byte-counter snapshot taken when the current URL load starts; the previous snapshot is
	 * always passed to recordUrlLoad before it is replaced.
	 */
	private WebViewDataUsageHelper.RxTxBytes dataUsage;

	/**
	 * Native side of the page's JavaScript calls; the bridge methods post onto the UI thread
	 * before invoking it.
	 */
	private class MyH5Listener implements CreditsH5Listener
	{
		@Override
		public void onLoginClick(WebView webView, String url)
		{
			// 跳转到登录界面，登录成功后在eventLoginSuccess中重新加载
			waitingForLogin = true;
			// Keeps the page URL from the moment of the click so eventLoginSuccess can return to
			// it.
			loginReturnUrl = url;
			AccountProvider.getInstance().openLoginActivity(CreditWebActivity.this);
		}

		@Override
		public void onLocalRefresh(WebView webView, String arg)
		{
			// 刷新积分
			MyCreditActivity.mNeedRefreshCredit = true;
		}

		@Override
		public void onCopyCode(WebView webView, final String password)
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The same string is the clip label and the toast prefix.
			ClipData clip = ClipData.newPlainText(getResources().getString(R.string.credit_code_copy), password);
			clipboard.setPrimaryClip(clip);
			PatchedToast.makeText(getApplicationContext(), getResources().getString(R.string.credit_code_copy) + password, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Removes the instance from the stack before finishing, so later size checks such as size() ==
	 * 1 stay accurate.
	 */
	private void removeAndFinish(Activity activity)
	{
		if (activity != null)
		{
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Takes the size once because each pop shrinks the stack; with three entries, two are popped
	 * and finished and only the root remains.
	 */
	private void finishStackExceptRoot()
	{
		int size = activityStack.size();
		for (int i = 0; i < size - 1; i++)
		{
			activityStack.pop().finish();
		}
	}

	/**
	 * Needs webView from initView, and makes the first load of url after closing any earlier usage
	 * record.
	 */
	private void setupWebView()
	{
		// 设置WebChromeClient
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				updateTitle(view, title);
			}

			// webview文件上传
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params)
			{
				filePathCallback = callback;
				openPhotoPicker();
				// Returning true tells the WebView the app owns the request and will answer
				// through filePathCallback.
				return true;
			}
		});

		// 设置WebViewClient
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String _url)
			{
				// Every navigation decision is made there, and it always returns true.
				return shouldOverrideUrlByDuiba(v, _url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Queued bridge messages are sent once the page has finished loading.
				dispatchStartupMessages((BridgeWebView) view, url);// 发送缓存消息
				super.onPageFinished(view, url);
			}
		});

		// 兑吧页面调用的JS接口
		webView.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void login()
			{
				if (h5Listener != null)
				{
					// JavaScript interface methods run off the UI thread, so the work is posted to
					// it before webView.getUrl() and the listener are touched.
					webView.post(new Runnable()
					{
						@Override
						public void run()
						{
							webView.post(new Runnable()
							{
								@Override
								public void run()
								{
									h5Listener.onLoginClick(webView, webView.getUrl());
								}
							});
						}
					});
				}
			}

			@JavascriptInterface
			public void copyCode(final String password)
			{
				if (h5Listener != null)
				{
					webView.post(new Runnable()
					{
						@Override
						public void run()
						{
							h5Listener.onCopyCode(webView, password);
						}
					});
				}
			}

			@JavascriptInterface
			public void localRefresh(final String fromUrl)
			{
				if (h5Listener != null)
				{
					webView.post(new Runnable()
					{
						@Override
						public void run()
						{
							h5Listener.onLocalRefresh(webView, fromUrl);
						}
					});
				}
			}

		}, "duiba_app");

		// Closes the previous usage record, starts a new one for url, then loads it.
		WebViewDataUsageHelper.recordUrlLoad(dataUsage);
		dataUsage = WebViewDataUsageHelper.getStartRxTxBytes(url);
		webView.loadUrl(url);
	}

	// 更新title
	private void updateTitle(WebView view, String title)
	{
		titleBar.setTitleText(title);
	}

	// 发送缓存消息
	private void dispatchStartupMessages(BridgeWebView view, String url)
	{
		// Only for URLs containing appkey=client does jsSdk load the login id.
		if (url.contains("appkey=client"))
		{
			jsSdk.loadLoginId(); // 是否登录
		}
		List<Message> startupMessage = view.startupMessage;
		if (startupMessage != null)
		{
			for (Message m : startupMessage)
			{
				view.dispatchMessage(m);
			}
			// Nulling the list stops later page loads from sending the same startup messages
			// again.
			view.startupMessage = null;
		}
	}

	/** 除了本Activity，其他的打开兑吧的activity都要刷新界面 */
	private void markOtherActivitiesForRefresh()
	{
		// Flags every other instance; each one reloads in its own onResume.
		int size = activityStack.size();
		for (int i = 0; i < size; i++)
		{
			if (activityStack.get(i) != CreditWebActivity.this)
			{
				activityStack.get(i).needReloadOnResume = true;
			}
		}
	}

	protected void initArgs()
	{
		// finish() only schedules closing, so onCreate still runs the remaining init steps after a
		// missing url.
		url = getIntent().getStringExtra("url");
		originalUrl = getIntent().getStringExtra(ORIGNAL_URL);

		if (null == url)
		{
			CreditWebActivity.this.finish();
		}
		h5Listener = new MyH5Listener();
	}

	protected void initData()
	{
		if(activityStack == null){
			activityStack = new Stack<CreditWebActivity>();
		}
		// Runs last in onCreate, so this instance sits on top of the stack.
		CreditWebActivity.activityStack.push(this);
	}

	protected void initEvent()
	{
		setupWebView();
	}

	protected void initView()
	{
		webView = (BridgeWebView) findViewById(R.id.credit_web_webview);

		titleBar = (MJTitleBar) findViewById(R.id.credit_mj_title_bar);
		titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack()
		{
			@Override
			public void onClick(View v)
			{
				// The title-bar back sets no result, unlike the hardware back, which sets
				// RESULT_DAIBA_BACK.
				removeAndFinish(CreditWebActivity.this);
			}
		});
		initWebView();
	}

	@SuppressLint("NewApi")
	protected void initWebView()
	{
		WebSettings webSetting = webView.getSettings();
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setSaveFormData(true);
		webSetting.setSavePassword(true);
		webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSetting.setSupportZoom(true);
		//允许携带cookie
		CookieManager.getInstance().setAcceptCookie(true);
		// 5.0起https页面默认不加载非https内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// From API 21 this lets an https page load some http resources under the compatibility
			// rules.
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// 打开新窗口
		webSetting.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在前面
		webView.setDrawingCacheEnabled(true);

		// jsSdk is used later for the login-id load and for the login callbacks.
		jsSdk = new MojiJsSdk(CreditWebActivity.this, webView);
		jsSdk.initWebView(new JsInterface());
	}

	protected void initWindow()
	{
		setContentView(R.layout.activity_credit_web);
	}

	@Override
	protected boolean useEventBus()
	{
		return true;
	}

	/**
	 * Picks the URL to reload after login. A pending login returns to the saved URL. A not_login
	 * page with an originalUrl is requested again and returns early. Otherwise the text between
	 * dbclicked-url= and the last "none" is used, or the whole url if that is not found.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event)
	{
		// 统一接口，返回数据可能为Null,从账号中心获取
		UserInfo mUserInfo = (UserInfo) event.data;
		if (mUserInfo == null)
		{
			mUserInfo = AccountProvider.getInstance().getCurrentUserInfo();
		}
		if (jsSdk != null && mUserInfo != null)
		{
			// 1 reports success with mobile and sns_id; loginActionEvent reports 0 with nulls.
			jsSdk.loginCallback(1, mUserInfo.mobile, mUserInfo.sns_id);
		}
		String loadUrl;
		if (waitingForLogin)
		{
			loadUrl = loginReturnUrl;
			waitingForLogin = false;
		}
		else
		{
			// 未登录时打开的页面，登录后重新请求兑吧地址
			if (url.contains("not_login") && originalUrl != null)
			{
				new GoToCreditPage().duiBaRequest(originalUrl, this, false, new GetDuiBaUrlListener()
				{
					@Override
					public void getDuiBaUrlSuccess(String requestUrl)
					{
						webView.loadUrl(requestUrl);
					}
				});
				return;
			}
			else
			{
				// 截取dbclicked-url=之后、none之前的部分
				int nIndex = url.indexOf("dbclicked-url=");
				int endIndex = url.lastIndexOf("none");
				if (nIndex >= 0 && nIndex < endIndex)
				{
					// 14 is the length of "dbclicked-url="; for "x?dbclicked-url=abcnone", nIndex
					// is 2, endIndex is 19, and substring(16, 19) gives "abc".
					loadUrl = url.substring(nIndex + 14, endIndex);
				}
				else
				{
					loadUrl = url;
				}
			}
		}

		// The chosen URL goes through loginSuccessOnRefresh, and whatever URL its listener returns
		// is loaded.
		new GoToCreditPage().loginSuccessOnRefresh(this, loadUrl, new GetDuiBaUrlListener()
		{
			@Override
			public void getDuiBaUrlSuccess(String duiBaUrl)
			{
				webView.loadUrl(duiBaUrl);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Picker results go to whichever callback is pending, checking the multi-URI one first.
		if(requestCode == REQUEST_CODE_PHOTO_PICKER){
			if (filePathCallback != null) {
				handleFileChooserResult(resultCode, data);
			}else if(uploadCallback != null){
				handleSingleFileResult(resultCode, data);
			}
		}

		// A child closed by dbbackrefresh returns this code with its new URL; the URL is loaded
		// with a fresh usage record.
		if (resultCode == RESULT_DAIBA_BACK_REFRESH)// 兑吧返回刷新
		{
			if (null != data.getStringExtra("url"))
			{
				url = data.getStringExtra("url");
				WebViewDataUsageHelper.recordUrlLoad(dataUsage);
				dataUsage = WebViewDataUsageHelper.getStartRxTxBytes(url);
				webView.loadUrl(url);
				pendingUrlReload = false;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the layout must exist before initView finds the views, the WebView before
		// initEvent sets it up, and the stack push comes last.
		super.onCreate(savedInstanceState);
		initWindow();
		initArgs();
		initView();
		initEvent();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back never steps through WebView history; it always closes this activity with
		// RESULT_DAIBA_BACK.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBackClick(){
		setResult(RESULT_DAIBA_BACK, new Intent());
		removeAndFinish(CreditWebActivity.this);
	}

	/**
	 * Always returns true, so the WebView never loads a URL by itself; http(s) loads happen only
	 * through the explicit view.loadUrl calls.
	 */
	private boolean shouldOverrideUrlByDuiba(WebView view, String url)
	{
		Uri uri = Uri.parse(url);
		// A navigation back to this instance's own URL is loaded in place.
		if (this.url.equals(url))
		{
			view.loadUrl(url);
			return true;
		}
		if (url.startsWith("tel:"))
		{
			// 拨打电话
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			return true;
		}
		else if (url.startsWith("http:") || url.startsWith("https:"))
		{
			// Markers are tested in order from specific to general: dbbackrefresh and dbbackroot
			// both contain dbback, and dbbackrootrefresh contains dbbackroot. So
			// "dbbackrootrefresh" takes its own branch, not the dbbackroot one.
			if (url.contains("dbnewopen"))
			{
				// dbnewopen：在新的webview中打开兑吧url
				Intent navIntent = new Intent();
				navIntent.setClass(CreditWebActivity.this, CreditWebActivity.class);
				// The marker is replaced with "none" so the child does not open yet another
				// instance for the same URL.
				navIntent.putExtra("url", url.replace("dbnewopen", "none"));
				startActivityForResult(navIntent, 111);
			}
			else if (url.contains("dbbackrefresh"))
			{
				// dbbackrefresh：带着新url返回上一页
				String newUrl = url.replace("dbbackrefresh", "none");
				Intent backIntent = new Intent();
				backIntent.putExtra("url", newUrl);
				// The parent receives this in onActivityResult and loads newUrl.
				setResult(RESULT_DAIBA_BACK_REFRESH, backIntent);
				removeAndFinish(CreditWebActivity.this);
			}
			else if (url.contains("dbbackrootrefresh"))
			{
				if (activityStack.size() == 1)
				{
					// 当前就是根界面
					removeAndFinish(CreditWebActivity.this);
				}
				else
				{
					// 刷新积分
					MyCreditActivity.mNeedRefreshCredit = true;
					// 关闭除根之外的所有Activity
					finishStackExceptRoot();
				}
			}
			else if (url.contains("dbbackroot"))
			{
				if (activityStack.size() == 1)
				{
					// When this is the only instance, a new instance is started with the marker
					// replaced and this one is closed, so the new one becomes the root.
					Intent intent = new Intent();
					intent.setClass(CreditWebActivity.this, CreditWebActivity.class);
					intent.putExtra("url", url.replace("dbbackroot", "none"));
					startActivityForResult(intent, 111);
					removeAndFinish(CreditWebActivity.this);
				}
				else
				{
					// 关闭除根之外的所有Activity
					finishStackExceptRoot();
				}
			}
			else if (url.contains("dbback"))
			{
				removeAndFinish(CreditWebActivity.this);
			}
			else if (url.endsWith(".apk") || url.contains(".apk?"))
			{
				// Package links open outside the app; this page also closes unless its own URL
				// contains the fixed substring tested below.
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(downloadIntent);
				if (!(this.url.contains("duiba")))
				{
					removeAndFinish(CreditWebActivity.this);
				}
				return true;
			}
			else
			{
				String redictUrl = CreditUtils.getWxPayRedirectUrl(url);
				// When a redirect URL can be derived, the load is redone with it as the Referer
				// header.
				if (!TextUtils.isEmpty(redictUrl))
				{
					// 微信支付
					Map<String, String> extraHeaders = new HashMap<String, String>();
					// 将Referer放在head中
					extraHeaders.put("Referer", redictUrl);
					view.loadUrl(url, extraHeaders);
					return true;
				}
				// After an autologin, other open instances must reload to show the logged-in
				// state, and markOtherActivitiesForRefresh arranges this on their resume.
				if (url.contains("autologin") && activityStack.size() > 1)
				{
					// 除了本Activity，其他的打开兑吧的activity都要刷新界面
					markOtherActivitiesForRefresh();
				}
				view.loadUrl(url);
			}
		}
		else if (url.startsWith("yy://return/"))
		{
			// JSBridge返回数据
			try
			{
				String returatleString = URLDecoder.decode(url, "UTF-8");
				webView.handlerReturnData(returatleString);
			}
			catch (Exception e)
			{
				MJLogger.e("CreditWebActivity", e);
			}
		}
		else if (url.startsWith("yy://"))
		{
			try
			{
				webView.flushMessageQueue();
			}
			catch (Exception e)
			{
				MJLogger.e("CreditWebActivity", e);
			}
			return true;
		}
		else if (url.startsWith("intent://"))
		{
			try
			{
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// With component and selector cleared, the intent resolves only by its action,
				// data and categories, including BROWSABLE.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= 15)
				{
					intent.setSelector(null);
				}
				{
					if (intent.resolveActivity(getPackageManager()) != null)
					{
						startActivityIfNeeded(intent, -1);
					}
				}
			}
			catch (Exception e)
			{
				MJLogger.e("CreditWebActivity", e);
			}
		}
		else
		{
			// 其他scheme交给系统处理
			try
			{
				// Any other scheme is offered to the system and is dropped silently when no app
				// can handle it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (intent.resolveActivity(AppDelegate.getAppContext().getPackageManager()) != null)
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(intent);
				}
			}
			catch (Exception e)
			{
				MJLogger.e("CreditWebActivity", e);
			}
		}
		return true;
	}

	/**
	 * 处理网页文件选择的返回结果
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult(int resultCode ,Intent data){
		if(resultCode == RESULT_OK && data != null){
			ArrayList<Image> temp = data.getParcelableArrayListExtra("result_extra_data");
			if (temp != null && !temp.isEmpty()){
				filePathCallback.onReceiveValue(new Uri[]{temp.get(0).originalUri});
				filePathCallback = null;
			}else {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}else{
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void handleSingleFileResult(int resultCode ,Intent data){
		if(resultCode == RESULT_OK && data != null){
			ArrayList<Image> temp = data.getParcelableArrayListExtra("result_extra_data");
			if (temp != null && !temp.isEmpty()){
				uploadCallback.onReceiveValue(temp.get(0).originalUri);
				uploadCallback = null;
			}else {
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
			}
		}else{
			uploadCallback.onReceiveValue(null);
			uploadCallback = null;
		}
	}

	private void openPhotoPicker(){
		boolean single = false;
		// The limit of 1 matches the result handlers, which use only the first image.
		int limit = 1; // 最多上传的张数
		boolean camera = false;
		int aspectX = 0;
		int aspectY = 0;
		int outputX = 0;
		int outputY = 0;
		GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(single).setLimit(limit).useGallery(camera).create();
		CropOptions cropOptions = new CropOptions.Builder().setAspectX(aspectX).setAspectY(aspectY).setOutputX(outputX).setOutputY(outputY).create();
		PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.select_photo), galleryOptions, cropOptions);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		//记录本次流量
		WebViewDataUsageHelper.recordUrlLoad(this.dataUsage);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		super.onResume();
		//开启新计时
		if (this.dataUsage != null) {
			this.dataUsage = WebViewDataUsageHelper.getStartRxTxBytes(this.dataUsage.url);
		}

		if (pendingUrlReload)
		{
			url = getIntent().getStringExtra("url"); // 取出url
			webView.loadUrl(url); // 刷新
			pendingUrlReload = false;
		}
		else if (needReloadOnResume)
		{
			// 刷新页面
			webView.reload();
			needReloadOnResume = false;
		}
		else
		{
			// 通知页面从新开的界面返回
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// evaluateJavascript exists from API 19; older versions run the same script
				// through a javascript: URL.
				webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>()
				{
					public void onReceiveValue(String val)
					{
					}
				});
			}
			else
			{
				webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");

			}
		}
		if (needLoadUrl)
		{
			webView.loadUrl(url);
			needLoadUrl = false;
		}
	}

	/**
	 * 登录失败时通知JS
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginActionEvent(LoginActionEvent event)
	{
		// Only code -1 is treated as a login failure.
		if (jsSdk != null && event != null && event.mCode == -1)
		{
			jsSdk.loginCallback(0, null, null);
		}
	}

}
