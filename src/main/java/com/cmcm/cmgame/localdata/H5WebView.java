/*
 * Wraps a platform WebView as the GameView that H5GameActivity drives. init configures the view,
 * installs a WebViewClient and exposes two JavaScript bridges, after which the activity loads
 * pages, forwards lifecycle calls, evaluates scripts and tears the view down through this wrapper.
 * The inner client reports page starts, finishes and HTTP, SSL and network errors, and updates the
 * activity's loaded, page-finished and loading-overlay state. It also shows a refresh view when
 * the network is down. destroy clears the webView field, after which the methods that check it do
 * nothing.
 */
package com.cmcm.cmgame.localdata;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.GameJs;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.PageLoadTracker;
import com.cmcm.cmgame.activity.RewardVideoJs;
import com.cmcm.cmgame.activity.WebErrorReporter;
import com.cmcm.cmgame.report.PageType2;

import java.lang.reflect.Method;

public class H5WebView implements GameView {

	public WebView webView;

	public H5WebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void init(final H5GameActivity activity) {
		// With no view, init returns before any client, bridge or setting is applied.
		WebView webView = this.webView;
		if (webView == null) {
			return;
		}

		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		// The client keeps the activity so page events can update its state and be reported under
		// its game id.
		webView.setWebViewClient(new H5WebViewClient(activity));


		RewardVideoJs rewardVideoJs = new RewardVideoJs(activity);
		// The bridges are inner-class instances, each bound to the object it is created from and
		// so to this activity. Page scripts reach them as RewardVideo and GameJs.
		webView.addJavascriptInterface(rewardVideoJs.new RewardVideoJsInterface(), "RewardVideo");
		GameJs gameJs = new GameJs(activity);
		webView.addJavascriptInterface(gameJs.new GameJsInterface(), "GameJs");
		configureWebSettings(webView);
	}

	@Override
	public void onResume() {
		try {
			// WebView onResume and onPause are called through reflection. Any failure, including a
			// null webView after destroy, is only printed.
			Method onResume = webView.getClass().getMethod("onResume");
			onResume.invoke(webView, (Object[]) null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			Method onPause = webView.getClass().getMethod("onPause");
			onPause.invoke(webView, (Object[]) null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resumeWithTimers() {
		if (webView != null) {
			// resumeTimers acts on JavaScript timers for all WebViews in the process, not just
			// this one.
			webView.onResume();
			webView.resumeTimers();
		}
	}

	@Override
	public void onStop() {
			
	}

	@Override
	public void destroy() {
		if (webView != null) {
			// The view must still be attached: the parent is cast and used without a null check,
			// and it is detached before being destroyed.
			ViewGroup parent = ((ViewGroup) webView.getParent());
			parent.removeView(webView);
			webView.destroy();
			// Once the field is null, the null-checking methods become no-ops and the client's
			// onPageFinished returns early.
			webView = null;
		}
	}

	@Override
	public boolean isCustomKernel() {
		return false;
	}

	@Override
	public View getView() {
		return webView;
	}

	@Override
	public void evaluateJs(@NonNull String js) {
		try {
			if (webView != null) {
				// From API 19 the script runs through evaluateJavascript and its result is
				// discarded. Older versions hand the string to loadUrl, which runs it only when it
				// carries the javascript: scheme.
				if (Build.VERSION.SDK_INT >= 19) {
					webView.evaluateJavascript(js, null);
				} else {
					webView.loadUrl(js);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class H5WebViewClient extends WebViewClient {
		private H5GameActivity activity;
		/**
		 * Game URL recorded at the last finished load. Comparing it with the activity's current
		 * game URL means the page-start and load reports fire only for the first load of a given
		 * game URL, not for reloads of it.
		 */
		private String lastUrl;
		private PageLoadTracker pageLoadTracker;

		H5WebViewClient(H5GameActivity activity) {
			this.activity = activity;
			this.pageLoadTracker = new PageLoadTracker();
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			WebErrorReporter.reportHttpError(request, errorResponse, activity.getGameId(), false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			String msg = "onPageStarted is be called url is " + url;
			// Every page start marks the game unloaded and hides the view as INVISIBLE, which
			// keeps its layout space. It also records the start time from which pageLoadTracker
			// measures load duration.
			activity.setGameLoaded(false);
			setVisibility(View.INVISIBLE);
			pageLoadTracker.markStart(System.currentTimeMillis());
			if (activity.shouldReportPageLoad() && !TextUtils.equals(lastUrl, activity.getGameUrl())) {
				WebErrorReporter.reportPageStart(activity.getGameId(), url,false);
			}
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			// Callbacks that arrive after destroy has cleared the field are ignored.
			if (webView == null) {
				return;
			}
			final String title = activity.getGameName() != null ? activity.getGameName() : "";

			if (!TextUtils.equals(lastUrl, activity.getGameUrl())) {
				pageLoadTracker.reportLoad(activity.getGameId(), title, PageType2.GAME_PAGE, false);
			}

			// The loading overlay is hidden only if the activity does not already report it as
			// hidden.
			activity.setPageFinished(true);
			if (!activity.isLoadingHidden()) {
				activity.hideLoading();
			}
			final String msg = "onPageFinished is be called url is " + url;
			// Must run after the comparison above; updating lastUrl first would stop the load
			// report from ever firing.
			lastUrl = activity.getGameUrl();
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
			// The default WebViewClient behaviour cancels the load on an SSL error; the error is
			// then reported.
			super.onReceivedSslError(webView, handler, error);
			WebErrorReporter.reportSslError(webView, error, activity.getGameId(), false);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String msg = "onReceivedError request url: " + request.getUrl().toString() + " code: " + error.getErrorCode() + " desc: " + error.getDescription();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String msg = "onReceivedError request url: " + request.getUrl().toString();
			}

			// When no network is available, the refresh view is shown with the network-error text
			// and icon. Every error is reported either way.
			if (!NetworkUtils.isNetworkAvailable(GlobalConfig.getAppContext())) {
				activity.showRefreshView(true);
				activity.getRefreshView().setRefreshText(R.string.cmgame_sdk_net_error_text);
				activity.getRefreshView().setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
			}
			WebErrorReporter.reportError(request, error, activity.getGameId(), false);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}
	}

	private void configureWebSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true); // 加载图片
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setSaveFormData(true); // 自动保存表单数据
		settings.setSupportZoom(true); // 支持缩放
		settings.setSupportMultipleWindows(true); // 多窗口
		settings.setAppCacheEnabled(true); // 开启H5(APPCache)缓存功能
		settings.setDatabaseEnabled(true); // 开启数据库功能
		// On API 21 and above, compatibility mode lets HTTPS pages load some HTTP content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setDefaultTextEncodingName("UTF-8");
		try {
			settings.setJavaScriptEnabled(true); // 开启js支持
			settings.setDomStorageEnabled(true); // 开启dom storage api功能
			settings.setDatabaseEnabled(true); // 开启数据库功能

			// The database path is the app data directory, the parent of the files directory, plus
			// "/databases/". A NullPointerException along this chain is caught so the remaining
			// settings still apply.
			String databasePath = webView.getContext().getFilesDir().getParentFile().getPath() + "/databases/";
			settings.setDatabasePath(databasePath);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// File access stays enabled, while on API 16 and above file URLs may not read other files
		// or content from any origin.
		settings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false); // 关闭掉默认的缩放按钮
		}
		settings.setBuiltInZoomControls(true);       //显示缩放按钮
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public void reload() {
		if (webView != null) {
			webView.reload();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (webView != null) {
			webView.setVisibility(visibility);
		}
	}

	@Override
	public void loadUrl(String url) {
		// This call has no null check, so it must happen before destroy.
		webView.loadUrl(url);
	}
}
