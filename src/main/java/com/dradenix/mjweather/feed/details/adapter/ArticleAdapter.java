/*
 * Adapter for an article detail list whose header row hosts a WebView that renders the article,
 * plus a share row whose buttons depend on install flags from the base class. Creating the header
 * holder captures and configures the WebView; loadUrl waits for that by re-posting itself every
 * 300 ms. The web client keeps http(s) navigation inside the view and hands other schemes to
 * external apps, sometimes after a confirmation dialog. It also reports page finishes and changes
 * to UMHybrid through finishedUrl and previousUrl. Pause, resume and destroy are forwarded to the
 * WebView, and each measured load is bracketed by rxTxBytes.
 */
package com.dradenix.mjweather.feed.details.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.client.AbsVideoEnableWebChromeClient;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.SecurityTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.WebImageUtil;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.umeng.UMHybrid;
import com.dradenix.webview.util.MJDownLoad;

import java.util.List;

public class ArticleAdapter extends AbsDetailAdapter {
	private final WebImageUtil webImageUtil;
	private FeedDetailWebView webView;
	private ShareJS shareJs;
	/**
	 * setupWebView reads this only once, so setNeedJs must run before the header holder is
	 * created; otherwise shareJs stays null.
	 */
	private boolean needJs = false;
	/**
	 * Traffic snapshot taken when the current URL started loading; it is closed by the next
	 * loadUrl or by onPause, and restarted by onResume.
	 */
	private WebViewDataUsageHelper.RxTxBytes rxTxBytes;
	private MJDownLoad downloader;
	/**
	 * Last URL reported to UMHybrid as finished; previousUrl holds the finished URL already
	 * reported as changed, so each finished page yields at most one change event.
	 */
	private String finishedUrl;
	private String previousUrl;

	public ArticleAdapter(FragmentActivity context, List<FeedComment.Comment> commentList,
						  CommonAdView adView, ViewGroup headerLayout,
						  ViewGroup footerLayout, int categoryId) {
		super(context, commentList, adView, headerLayout, footerLayout, categoryId);
		webImageUtil = new WebImageUtil(context);
		isVip = new ProcessPrefer().getIsVip();
		downloader = new MJDownLoad(context);
	}


	/**
	 * Exposes ShareJS as "jsObj"; the script run in onPageFinished calls
	 * window.jsObj.setShareContent, so that script only takes effect when this ran.
	 */
	@SuppressLint("AddJavascriptInterface")
	private void addJsInterface() {
		shareJs = new ShareJS();
		webView.addJavascriptInterface(shareJs, "jsObj");
	}


	@Override
	protected RecyclerView.ViewHolder getPraiseViewHolder(ViewGroup parent) {
		View view = mInflater.inflate(
			R.layout.details_item_praise, parent, false);
		return new PraiseViewHolder(view);
	}


	@Override
	protected void bindPraiseHolder(RecyclerView.ViewHolder holder) {
		PraiseViewHolder praiseViewHolder = (PraiseViewHolder) holder;
		// An installed target gets an enabled button with a state drawable; a missing one gets a
		// disabled button with its "un_install" resource.
		if (mIsInstallWeiXin) {
			praiseViewHolder.weixinView.setEnabled(true);
			praiseViewHolder.shareCircleView.setEnabled(true);
			praiseViewHolder.weixinView.setBackgroundDrawable(new MJStateDrawable(R.drawable.share_weixin));
			praiseViewHolder.shareCircleView.setBackgroundDrawable(new MJStateDrawable(R.drawable.share_weixin_circle));
		} else {
			praiseViewHolder.weixinView.setEnabled(false);
			praiseViewHolder.shareCircleView.setEnabled(false);
			praiseViewHolder.weixinView.setBackgroundResource(R.drawable.share_weixin_un_install);
			praiseViewHolder.shareCircleView.setBackgroundResource(R.drawable.share_weixin_circle_un_install);
		}
		if (mIsInstallQQ) {
			praiseViewHolder.qqView.setEnabled(true);
			praiseViewHolder.qqView.setBackgroundDrawable(new MJStateDrawable(R.drawable.feed_share_qq));
		} else {
			praiseViewHolder.qqView.setEnabled(false);
			praiseViewHolder.qqView.setBackgroundResource(R.drawable.share_qq_un_install);
		}
	}

	/**
	 * Positions 0 to 3 map to view types 0 to 3 and any later position to 5; with the count fixed
	 * at 5, only position 4 gets type 5. Each call also resets adPosition to 2.
	 */
	@Override
	public int getItemViewType(int position) {
		adPosition = 2;
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else if (position == 2) {
			return 2;
		}
		if (position == 3) {
			return 3;
		} else {
			return 5;
		}
	}

	@Override
	public int getItemCount() {
		return 5;
	}


	public FeedDetailWebView getWebView() {
		return webView;
	}

	@Override
	RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
		View view = mInflater.inflate(
			R.layout.details_item_webview, parent, false);
		return new WebViewHolder(view);
	}

	@Override
	public int getCommentHeaderPosition() {
		return 0;
	}

	/**
	 * The constructor publishes its WebView to the adapter field, so the adapter always refers to
	 * the WebView of the most recently created holder.
	 */
	class WebViewHolder extends RecyclerView.ViewHolder {
		private FeedDetailWebView webView;

		public WebViewHolder(View itemView) {
			super(itemView);
			this.webView = (FeedDetailWebView) itemView.findViewById(R.id.webview);
			ArticleAdapter.this.webView = webView;
			setupWebView(webView);
		}
	}

	/**
	 * Configures JavaScript, storage, cookies, user agent, clients and downloads before any URL is
	 * loaded through loadUrl.
	 */
	private void setupWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String baseCachePath = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(baseCachePath);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLightTouchEnabled(true);
		// Mixed-content mode and third-party cookie control only exist from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		String version = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
		String userAgent = webSettings.getUserAgentString();
		// Appends the app token and the stored version; with no stored version the suffix ends at
		// the slash.
		userAgent += " " + "mojia/" + version;
		webSettings.setUserAgentString(userAgent);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		webSettings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient(mFullScreenVideoView, mNoneVideoView));
		webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		webView.setDownloadListener(downloader.getSysDownloadListener());

		if (needJs) {
			addJsInterface();
		}
		webImageUtil.init(webView);
	}

	/**
	 * 自定义的WebViewClient类，用于辅助WebView加载链接资源。
	 */
	private class MyWebViewClient extends WebViewClient {
		/**
		 * 根据URL字符串的特点进行相应的处理。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Always returns true, so the WebView never navigates on its own; handleUrlLoad
			// decides whether the URL loads in this view or leaves the app.
			handleUrlLoad(view, url);
			UMHybrid.shouldOverrideUrlLoading(view,url);
			// Reports a page change only after a page has finished, when the new URL starts with
			// "http", does not contain the finished URL, and that finished URL was not already
			// reported. For example, finished page A and a click to B report A once; a second
			// click before the next finish reports nothing.
			if (!TextUtils.isEmpty(finishedUrl) && !url.contains(finishedUrl) && url.startsWith("http") && (TextUtils.isEmpty(previousUrl) || !previousUrl.equals(finishedUrl))) {
				UMHybrid.onPageChanged(finishedUrl);
				previousUrl = finishedUrl;
			}
			return true;
		}

		private void handleUrlLoad(WebView view, final String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			} else {
				openUrlExternally(url);
			}
		}

		/**
		 * Returns silently when no activity can handle the intent. Only the positive button has a
		 * callback, so declining opens nothing.
		 */
		private void openUrlExternally(final String url) {
			final Intent outsideAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			outsideAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (outsideAppIntent.resolveActivity(mContext.getPackageManager()) == null) {
				return;
			}
			if (SecurityTool.needShowDialogBeforeOpenApp(url)) {
				new MJDialogDefaultControl.Builder(mContext)
					.negativeTextColor(0xFF4294EA)
					.positiveTextColor(0xFF4294EA)
					.canceledOnTouchOutside(false)
					.title(R.string.security_dialog_title)
					.content(R.string.security_dialog_content)
					.negativeText(R.string.security_dialog_disagree)
					.positiveText(R.string.security_dialog_agree)
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							SecurityTool.userAgreementOpenApp(url);
							startIntent(outsideAppIntent);
						}
					})
					.show();
			} else {
				startIntent(outsideAppIntent);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (view instanceof FeedDetailWebView) {
				((FeedDetailWebView) view).htmlHasLoaded = true;
			}
			// evaluateJavascript needs API 19; the script passes the first title element's inner
			// HTML to the share object and its result is ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view.evaluateJavascript("javascript:window.jsObj.setShareContent(null,document.getElementsByTagName('title')[0].innerHTML,null,null,null)",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
			}
			addAutoHomeEvent(view, mCategoryId);
			// The listener receives shareJs, which is null unless needJs was set before setup.
			if (loadFinishedListener != null) {
				loadFinishedListener.onFinished(shareJs);
			}
			// A URL that contains the last finished URL counts as the same page and is not
			// reported again; a new page clears previousUrl so its own change can be reported
			// later.
			if (TextUtils.isEmpty(finishedUrl) || !url.contains(finishedUrl)) {
				UMHybrid.onPageFinished(view, url);
				finishedUrl = url;
				previousUrl = null;
			}
		}

		/**
		 * After launching, the hosting activity is finished when the context is an Activity; any
		 * exception is only logged.
		 */
		private void startIntent(Intent outsideAppIntent) {
			try {
				mContext.startActivity(outsideAppIntent);
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			} catch (Exception e) {
				MJLogger.d("ArticleAdapter", e.getMessage());
			}
		}

	}

	/**
	 * Closes the measurement for the previous URL before starting one for the new URL. While the
	 * holder is not bound the call re-posts itself every 300 ms, with no retry limit.
	 */
	public void loadUrl(final String url, final View view) {
		if (webView != null) {
			WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
			rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(url);
			webView.loadUrl(url);
		} else {
			// the web view holder may not be bound yet; retry later
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadUrl(url, view);
				}
			}, 300);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loadFinishedListener = null;
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.setDownloadListener(null);
			ViewParent parent = webView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeAllViews();
			}
			webView.destroy();
			if (!TextUtils.isEmpty(finishedUrl)) {
				UMHybrid.onPageChanged(finishedUrl);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rxTxBytes != null) {
			rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(rxTxBytes.url);
		}
		if (webView != null) {
			webView.onResume();
		}
	}

	public void onStop() {
		if (webImageUtil != null) {
			webImageUtil.dismiss();
		}
	}

	/**
	 * Hides the praise layout and animation, and routes all three share buttons to the base
	 * class's single click listener.
	 */
	protected class PraiseViewHolder extends RecyclerView.ViewHolder {
		private View shareCircleView;
		private View weixinView;
		private View qqView;
		private LottieAnimationView lottieView;

		public PraiseViewHolder(View itemView) {
			super(itemView);
			View praiseLayout = itemView.findViewById(R.id.rl_praise_layout);
			praiseLayout.setVisibility(View.GONE);
			shareCircleView = itemView.findViewById(R.id.iv_weixin_circle);
			weixinView = itemView.findViewById(R.id.iv_weixin);
			qqView = itemView.findViewById(R.id.iv_qq);
			lottieView = (LottieAnimationView) itemView.findViewById(R.id.view_lottie);
			lottieView.setVisibility(View.GONE);
			shareCircleView.setOnClickListener(mOnUserHandlerClickListener);
			weixinView.setOnClickListener(mOnUserHandlerClickListener);
			qqView.setOnClickListener(mOnUserHandlerClickListener);
			// Splits the screen width less 50dp into three buttons; e.g. a 1080 px screen at
			// density 3 gives (1080 - 150) / 3 = 310 px each, applied only when all three views
			// have layout params.
			int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(50.0F)) / 3;
			ViewGroup.LayoutParams shareCircleLayoutParams = shareCircleView.getLayoutParams();
			ViewGroup.LayoutParams wxLayoutparams = weixinView.getLayoutParams();
			ViewGroup.LayoutParams qqLayoutparams = qqView.getLayoutParams();
			if (shareCircleLayoutParams != null && wxLayoutparams != null && qqLayoutparams != null) {
				shareCircleLayoutParams.width = width;
				wxLayoutparams.width = width;
				qqLayoutparams.width = width;
			}
		}
	}


	private class MyWebChromeClient extends AbsVideoEnableWebChromeClient {
		public MyWebChromeClient(ViewGroup videoLayout, ViewGroup noVideoLayout) {
			super(videoLayout, noVideoLayout);
		}

		/**
		 * Forwards the page load progress (0 to 100) to the base class listener when one is set.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mOnWebViewProgressChangedListener != null) {
				mOnWebViewProgressChangedListener.onWebViewProgressChanged(newProgress);
			}
		}
	}

	private onWebViewLoadFinishedListener loadFinishedListener;

	public void setNeedJs(boolean needJs) {
		this.needJs = needJs;
	}

	public interface onWebViewLoadFinishedListener {
		void onFinished(ShareJS shareJs);
	}

	public void setWebViewLoadFinishedListener(onWebViewLoadFinishedListener loadFinishedListener) {
		this.loadFinishedListener = loadFinishedListener;
	}
}
