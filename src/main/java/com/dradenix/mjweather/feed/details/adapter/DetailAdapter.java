/*
 * Adapts a feed article detail screen to a RecyclerView list: one row hosts a WebView that shows
 * the article, another holds praise and share controls, and the rest are comment rows placed
 * around fixed slots. The WebView is created inside the header view holder and stored in the
 * adapter, so loadUrl, back navigation and the lifecycle methods all act on that one instance.
 * MyWebViewClient sends every link through handleUrlLoad and reports page changes to UMHybrid
 * using currentUrl and previousUrl. Data usage is measured per load through rxTxBytes, which
 * loadUrl, onPause and onResume keep in step. setNeedJs must be called before the header row is
 * built, because the JavaScript bridge is added only while the WebView is configured.
 */
package com.dradenix.mjweather.feed.details.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedbackContent;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.client.AbsVideoEnableWebChromeClient;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.praise.PraiseView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.SecurityTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.WebImageUtil;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.umeng.UMHybrid;
import com.dradenix.webview.util.MJDownLoad;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class DetailAdapter extends AbsDetailAdapter {
    /**
     * Last page reported to UMHybrid.onPageFinished; links whose url contains it count as the same
     * page, so they are neither reported nor treated as a page change.
     */
    private String currentUrl;
    /**
     * Holds currentUrl once its page change has been reported, so a second link clicked before the
     * next page finishes does not report the same page again; it is cleared when a new page
     * finishes.
     */
    private String previousUrl;
    private MJDownLoad downLoader;
    private FeedbackContent feedbackContent;
    private final WebImageUtil webImageUtil;
    /**
     * Byte counter for the url loading now; loadUrl and onPause close it with recordUrlLoad, and
     * onResume starts a new one for the same url.
     */
    private WebViewDataUsageHelper.RxTxBytes rxTxBytes;
    /**
     * Called on every page finish, not only the first one.
     */
    private onWebViewLoadFinishedListener loadFinishedListener;
    private FeedDetailWebView webView;
    /**
     * Read only in configureWebView, so changing it after the header row exists has no effect on
     * the current WebView.
     */
    private boolean needJs;
    /**
     * Stays null unless needJs was true when the WebView was configured, and listeners receive it
     * as it is.
     */
    private ShareJS shareJs;

    /**
     * Registers shareJs under the name jsObj, which the script run in onPageFinished calls as
     * window.jsObj.setShareContent.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initJavascriptInterface() {
        shareJs = new ShareJS();
        webView.addJavascriptInterface(shareJs, "jsObj");
    }

    /**
     * Holds the praise row and three share buttons, all sending clicks to one shared listener.
     */
    protected class PraiseViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView originalTextView;
        private PraiseView praiseView;
        private View weixinCircleView;
        private View weixinView;
        private View qqView;
        private LottieAnimationView lottieView;
        private View contentView;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            originalTextView = (TextView) itemView
                    .findViewById(R.id.tv_check_original);
            praiseView = (PraiseView) itemView.findViewById(R.id.view_praise);
            weixinCircleView = itemView.findViewById(R.id.iv_weixin_circle);
            weixinView = itemView.findViewById(R.id.iv_weixin);
            qqView = itemView.findViewById(R.id.iv_qq);
            lottieView = (LottieAnimationView) itemView
                    .findViewById(R.id.view_lottie);

            // The praise area carries its animation and praise views as tags, so a click handler
            // that receives only this view can reach both.
            contentView = itemView.findViewById(R.id.view_content_praise);
            contentView.setTag(R.id.id_tag_lottie, lottieView);
            contentView.setTag(R.id.id_tag_praise, praiseView);

            contentView.setOnClickListener(mOnUserHandlerClickListener);
            originalTextView.setOnClickListener(mOnUserHandlerClickListener);
            weixinCircleView.setOnClickListener(mOnUserHandlerClickListener);
            weixinView.setOnClickListener(mOnUserHandlerClickListener);
            qqView.setOnClickListener(mOnUserHandlerClickListener);

            // 三个分享按钮平分屏幕宽度
            int shareWidth = (DeviceTool.getScreenWidth()
                    - DeviceTool.dp2px(50)) / 3;
            ViewGroup.LayoutParams circleLayoutParams = weixinCircleView
                    .getLayoutParams();
            ViewGroup.LayoutParams weiXinLayoutParams = weixinView
                    .getLayoutParams();
            ViewGroup.LayoutParams qqLayoutParams = qqView.getLayoutParams();
            // The widths are written into the existing params objects, so the layout picks them
            // up; if any button has no params, none of the three is resized.
            if (circleLayoutParams == null || weiXinLayoutParams == null
                    || qqLayoutParams == null) {
                return;
            }
            circleLayoutParams.width = shareWidth;
            weiXinLayoutParams.width = shareWidth;
            qqLayoutParams.width = shareWidth;
        }
    }

    public DetailAdapter(FragmentActivity context,
                         List<FeedComment.Comment> commentList, CommonAdView view,
                         ViewGroup headerView, ViewGroup footerView, int categoryId) {
        super(context, commentList, view, headerView, footerView, categoryId);
        webImageUtil = new WebImageUtil(context);
        isVip = new ProcessPrefer().getIsVip();
        downLoader = new MJDownLoad(context);
    }

    /**
     * Building this holder is the only place the adapter's webView field is set, which is why
     * loadUrl retries until it exists.
     */
    class WebViewHolder extends RecyclerView.ViewHolder {
        private FeedDetailWebView webView;

        public WebViewHolder(View itemView) {
            super(itemView);
            webView = (FeedDetailWebView) itemView.findViewById(R.id.webview);
            DetailAdapter.this.webView = webView;
            configureWebView(webView);
        }
    }

    @Override
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.details_item_webview,
                parent, false);
        return new WebViewHolder(contentView);
    }

    /**
     * Turns on JavaScript, database and DOM storage, wide viewport and cookies, including
     * third-party cookies from Lollipop on, then installs the clients, download listener and image
     * helper.
     */
    private void configureWebView(@NonNull WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // The database directory is private to the app and serves as the WebView database path.
        String appCachePath = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = appCachePath;
        // 设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // With no stored version the user agent ends in " mojia/" with nothing after it.
        String version = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " mojia/" + version);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(mFullScreenVideoView, mNoneVideoView));
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // WebView下载监听
        webView.setDownloadListener(downLoader.getSysDownloadListener());
        if (needJs) {
            initJavascriptInterface();
        }
        webImageUtil.init(webView);
    }

    /**
     * Rebinding resets every field that a previous bind may have changed (visibility, color,
     * enabled state), because the holder is reused.
     */
    @Override
    protected void bindPraiseHolder(RecyclerView.ViewHolder praiseViewHolder) {
        final PraiseViewHolder praiseHolder = (PraiseViewHolder) praiseViewHolder;
        praiseHolder.praiseView.setPraiseNumWithoutUnit(mPraiseNum);
        praiseHolder.praiseView.setPraised(mIsPraised);
        if (!TextUtils.isEmpty(mLogo)) {
            praiseHolder.logoView.setVisibility(View.VISIBLE);
            // Scales the logo to a fixed height of 16 dp while keeping its aspect ratio: a 200 x
            // 100 bitmap at density 3 gives a height of 48 px and a width of 200 / 100 * 48 = 96
            // px.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap == null) {
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A zero width or height would divide by zero, so such a bitmap is shown
                    // without resizing.
                    if (width != 0 && height != 0) {
                        int iconWidth = DeviceTool.dp2px(16);
                        ViewGroup.LayoutParams layoutParams = praiseHolder.logoView.getLayoutParams();
                        layoutParams.width = (int) ((float) width / height * iconWidth);
                        layoutParams.height = iconWidth;
                        praiseHolder.logoView.setLayoutParams(layoutParams);
                    }
                    praiseHolder.logoView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            ImageUtils.loadImage(mContext, mLogo, target
            );

        } else {
            praiseHolder.logoView.setVisibility(View.GONE);
        }

        // Sets the normal link color first so that a holder previously bound in feedback mode does
        // not keep the feedback color.
        praiseHolder.originalTextView.setTextColor(0xFF586C94);

        if (!TextUtils.isEmpty(mSourceUrl)) {
            praiseHolder.originalTextView.setVisibility(View.VISIBLE);
        } else {
            praiseHolder.originalTextView.setVisibility(View.GONE);
        }

        // Feedback content overrides the logo, text and color set above, and the text is shown
        // even without a source url.
        if (feedbackContent != null) {
            praiseHolder.logoView.setVisibility(View.VISIBLE);
            praiseHolder.logoView
                    .setImageResource(R.drawable.feed_details_feedback);
            praiseHolder.originalTextView.setVisibility(View.VISIBLE);
            praiseHolder.originalTextView
                    .setTextColor(0xFF4294EA);
            praiseHolder.originalTextView
                    .setText(R.string.push_feedback);
            // The tag both carries the feedback for the click handler and ensures the feedback
            // event is sent only the first time this view is bound.
            if (praiseHolder.originalTextView.getTag() == null) {
                praiseHolder.originalTextView.setTag(feedbackContent);
                EventManager.getInstance().notifEvent(
                        EVENT_TAG.FEEDS_DETAIL_PUSH_FEEDBACK, mFeedUrl);
            }
        }

        // Share buttons for apps that are not installed stay visible but are disabled and drawn
        // with their uninstalled images.
        if (mIsInstallWeiXin) {
            praiseHolder.weixinView.setEnabled(true);
            praiseHolder.weixinCircleView.setEnabled(true);
            praiseHolder.weixinView
                    .setBackgroundDrawable(new MJStateDrawable(
                            R.drawable.share_weixin));
            praiseHolder.weixinCircleView
                    .setBackgroundDrawable(new MJStateDrawable(
                            R.drawable.share_weixin_circle));
        } else {
            praiseHolder.weixinView.setEnabled(false);
            praiseHolder.weixinCircleView.setEnabled(false);
            praiseHolder.weixinView
                    .setBackgroundResource(R.drawable.share_weixin_un_install);
            praiseHolder.weixinCircleView
                    .setBackgroundResource(R.drawable.share_weixin_circle_un_install);
        }

        if (mIsInstallQQ) {
            praiseHolder.qqView.setEnabled(true);
            praiseHolder.qqView
                    .setBackgroundDrawable(new MJStateDrawable(
                            R.drawable.feed_share_qq));
        } else {
            praiseHolder.qqView.setEnabled(false);
            praiseHolder.qqView
                    .setBackgroundResource(R.drawable.share_qq_un_install);
        }
    }

    /**
     * Six fixed rows plus one per comment, plus a category tag row when it is shown.
     */
    @Override
    public int getItemCount() {
        return mCommentList.size() + 6 + (isShowFeedCategoryTag ? 1 : 0);
    }

    /**
     * Example with 3 comments: positions 0 to 4 give types 0, 1, 2, 3 and 6, positions 5 to 7 give
     * type 4, and position 8 (3 + 5) gives type 5. Position 9 (3 + 6) gives type 7 only when the
     * count includes the tag row. The ad positions are reset on every call, so they follow the
     * current comment count.
     */
    @Override
    public int getItemViewType(int position) {
        adPosition = 2;
        adSimilarPosition = this.mCommentList.size() + 5;
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == adPosition) {
            return 2;
        } else if (position == 3) {
            return 3;
        } else if (position == 4) {
            return 6;
        } else if (position == this.mCommentList.size() + 5) {
            return 5;
        } else if (position == this.mCommentList.size() + 6) {
            return 7;
        }
        return 4;
    }

    @Override
    public int getCommentHeaderPosition() {
        return 4;
    }

    @Override
    protected RecyclerView.ViewHolder getPraiseViewHolder(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.details_item_praise,
                parent, false);
        return new PraiseViewHolder(contentView);
    }

    public FeedDetailWebView getWebView() {
        return webView;
    }

    /**
     * handle url interceptor
     *
     * @param url
     */
    private void handleUrlLoad(final WebView view, final String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else if (mContext != null) {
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
                            public void onClick(@NonNull MJDialog dialog,
                                                @NonNull ETypeAction which) {

                                // The url is passed to SecurityTool before opening, so its record
                                // of the choice can decide whether later links need the dialog.
                                SecurityTool.userAgreementOpenApp(url);
                                openExternalUrl(url);
                            }
                        }).show();
            } else {
                openExternalUrl(url);
            }
        }
    }

    /**
     * Checking resolveActivity skips urls that no app can handle, and the new-task flag lets the
     * intent start from a context that may not be an Activity. A failure while starting is only
     * logged.
     */
    private void openExternalUrl(String url) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIntent.resolveActivity(mContext.getPackageManager()) != null) {
            try {
                mContext.startActivity(mIntent);
            } catch (Exception e) {
                MJLogger.i("DetailAdapter", e.getMessage());
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks the page as loaded on the custom WebView so its own code can tell the HTML is
            // in.
            if (view instanceof FeedDetailWebView) {
                ((FeedDetailWebView) view).htmlHasLoaded = true;
            }
            //获取自定义的分享面板动态获取网页的title
            if (url.contains("appshare=1") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("javascript:window.jsObj.setShareContent(null,document" +
                                ".getElementsByTagName('title')[0].innerHTML,null,null,null)",
                        new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
            }
            addAutoHomeEvent(view, mCategoryId);
            if (loadFinishedListener != null) {
                loadFinishedListener.onFinished(shareJs);
            }
            // Loads whose url contains the current page, such as anchors or redirects back to it,
            // stop here, so UMHybrid sees each page only once.
            if (!TextUtils.isEmpty(currentUrl) && url.contains(currentUrl)) {
                return;
            }

            UMHybrid.onPageFinished(view, url);
            currentUrl = url;
            previousUrl = null;
        }

        /**
         * Always returns true, so the WebView never loads a link by itself; handleUrlLoad does the
         * loading. Example: with currentUrl A, clicking B reports A and sets previousUrl to A;
         * clicking C before B finishes reports nothing, since previousUrl already equals A.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrlLoad(view, url);
            UMHybrid.shouldOverrideUrlLoading(view, url);
            if (!TextUtils.isEmpty(currentUrl) && !url.contains(currentUrl) && (url.startsWith("http"))) {
                if (TextUtils.isEmpty(previousUrl) || !previousUrl.equals(currentUrl)) {
                    UMHybrid.onPageChanged(currentUrl);
                    previousUrl = currentUrl;
                }
            }
            return true;
        }
    }


    /**
     * Closes the byte count of the previous load before starting one for the new url. If the
     * header row has not created the WebView yet, it retries every 300 ms through the given view
     * until it has.
     */
    public void loadUrl(final String url, final View view) {
        if (webView != null) {
            WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(url);
            webView.loadUrl(url);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url, view);
                }
            }, 300);
        }
    }

    /**
     * Returns true when the WebView went back in its history, reporting the page being left first;
     * returns false so the caller can handle back itself.
     */
    public boolean onBackBtnClick() {
        if (webView != null) {
            if (webView.canGoBack()) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    UMHybrid.onPageChanged(currentUrl);
                }
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches the clients and download listener before destroying the WebView so they cannot be
     * called afterwards. Removing the WebView clears every child of its parent, not only the
     * WebView itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loadFinishedListener = null;
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setDownloadListener(null);
            // remove web view from its parent
            final ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            webView.destroy();
            if (!TextUtils.isEmpty(currentUrl)) {
                UMHybrid.onPageChanged(currentUrl);
            }
        }
    }

    /**
     * Supplies the JavaScript confirm dialog and forwards load progress; the two ViewGroups go to
     * the base class for video display.
     */
    private class MyWebChromeClient extends AbsVideoEnableWebChromeClient {

        public MyWebChromeClient(ViewGroup videoView, ViewGroup webView) {
            super(videoView, webView);
        }

        /**
         * Returning true means the page's confirm waits for result. If there is no live Activity
         * to show a dialog in, it is cancelled at once, so confirm returns false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("带选择的对话框");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // Not cancelable, so the page's confirm is always answered by one of the two
                // buttons.
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                result.cancel();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (mOnWebViewProgressChangedListener != null) {
                mOnWebViewProgressChangedListener
                        .onWebViewProgressChanged(progress);
            }
        }
    }

    /**
     * Records the traffic used so far; onResume then starts a new count for the same url.
     */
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
        // A new count starts only if a load has been recorded, because the url is taken from the
        // previous counter.
        if (rxTxBytes != null) {
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(rxTxBytes.url);
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Closes the image helper and reports the current page as left; unlike onPause, it leaves the
     * WebView running.
     */
    public void onStop() {
        if (webImageUtil != null) {
            webImageUtil.dismiss();
        }
        if (!TextUtils.isEmpty(currentUrl)) {
            UMHybrid.onPageChanged(currentUrl);
        }
    }

    /**
     * bindPraiseHolder reads this value, so it shows on the next bind of the praise row.
     */
    public void setFeedbackData(FeedbackContent feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    /**
     * Must be called before the header row is created; afterwards it has no effect.
     */
    public void setNeedJs(boolean needJs) {
        this.needJs = needJs;
    }

    /**
     * Receives shareJs, which is null when the bridge was never added.
     */
    public interface onWebViewLoadFinishedListener {
        void onFinished(ShareJS shareJs);
    }

    public void setWebViewLoadFinishedListener(onWebViewLoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }

}
