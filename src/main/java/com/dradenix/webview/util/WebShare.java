/*
 * Builds share content for a page shown in a WebView and passes it to a ShareBack callback.
 * shareWebView tidies the link, title and description held in the JsInterface and re-encodes query
 * values when decoding leaves the link's length unchanged. It then builds a webpage-style
 * ShareContentConfig. When the share type is "1", it instead posts a message to a main-looper
 * handler. That handler captures the WebView, stacks the capture above a QR footer on an IO
 * thread, saves the result to CAPTURE_PATH and builds a picture share. The loadJsFunction variants
 * run page scripts that fill the JsInterface fields, so calling them first lets page-supplied
 * values reach shareWebView.
 */
package com.dradenix.webview.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.ShareImageManager.BitmapCompose;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.R;
import com.dradenix.webview.data.WebShareData;
import com.dradenix.webview.event.LoadJsBack;
import com.dradenix.webview.event.ShareBack;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WebShare {
	private ShareBack shareCallback;
	private ShareContentConfig contentConfig;
	private String shareUrl;
	private JsInterface jsInterface;
	private WebView webView;
	/**
	 * Every picture share writes to this one temp file, overwriting the previous capture, and
	 * buildShareContent points localImagePath at it.
	 */
	final public static String CAPTURE_PATH = FilePathUtil.getDirTemp() + "webview_share.png";
	/**
	 * Bound to the main looper, so the capture and draw in handleMessage run on the UI thread
	 * whichever thread calls shareWebView.
	 */
	private Handler shareHandler = new ShareHandler(this);
	
	/**
	 * Only messages with what == 1 are acted on; shareWebView sends them with the source URL in
	 * obj.
	 */
	private static class ShareHandler extends Handler{
		private final WeakReference<WebShare> shareRef;
		private WebShare webShare;
		public ShareHandler(WebShare webShare){
			super(Looper.getMainLooper());
			shareRef = new WeakReference<WebShare>(webShare);
			this.webShare = shareRef.get();
		}
        @Override
        public void handleMessage(Message msg) {
        	if(webShare != null && msg.what == 1) {
        		String url = (String)msg.obj;
        		// An empty URL, or one without "titlebar=0", keeps the full capture; a URL such as
        		// "page?titlebar=0" makes captureWebView crop off the top bar.
        		if(TextUtils.isEmpty(url) || !url.contains("titlebar=0")) {
        			webShare.shareBitmap(webShare.captureWebView(webShare.getWebView(), false));
        		} else {
        			webShare.shareBitmap(webShare.captureWebView(webShare.getWebView(), true));
        		}
        	}
        }
	}

	/**
	 * The QR footer is inflated and rendered into qrBitmap in onPreExecute, before doInBackground
	 * reads it; the capture passed in is then width-matched to it, composed and saved.
	 */
	private void shareBitmap(final Bitmap shareBitmap) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.HIGH) {

			private Bitmap qrBitmap;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				View personal = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.share_bottom_qr, webView, false);
				ImageView share_qr_label = (ImageView) personal.findViewById(R.id.shareQR);
				personal.setBackgroundColor(Color.WHITE);
				// Cloud projects get the cloud_qr drawable; every other project gets
				// share_moji_info_dark.
				share_qr_label.setImageResource(ManageUrl.isCloud(jsInterface.project) ? R.drawable.cloud_qr : R.drawable.share_moji_info_dark);
				qrBitmap = BitmapTool.convertViewToBitmap(personal);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// A missing bitmap returns false, and onPostExecute then calls fail for the
				// false result.
				if (null == shareBitmap || null == qrBitmap) {
					return false;
				}
				List<BitmapCompose> composes = new ArrayList<BitmapCompose>();
				int websiteW = shareBitmap.getWidth();
				int QRW = qrBitmap.getWidth();
				// Both parts end up the same width before composing, and the capture is always
				// added before the QR footer. Example: a 540-wide capture against a 1080-wide QR
				// gives scale 0.5, so the QR becomes 540 wide at half its height.
				if (websiteW < QRW) {
					//如果截取时超出屏幕了，没有显示全部图片，需要将二维码缩小绘制
					double scale = websiteW / (double) QRW;
					int qrBitmapH = qrBitmap.getHeight();
					qrBitmap = Bitmap.createScaledBitmap(qrBitmap, (int) (QRW * scale), (int) (qrBitmapH * scale), false);
					composes.add(BitmapCompose.getInstance(shareBitmap));
					composes.add(BitmapCompose.getInstance(qrBitmap));
				} else {
					// Here scale is at most 1, and multiplying by it scales the capture down to the
					// QR width. Example: 1080 wide against 540 gives scale 0.5 and a 540-wide
					// capture.
					double scale = QRW / (double) websiteW;
					int websiteH = shareBitmap.getHeight();
					Bitmap scaledShot = Bitmap.createScaledBitmap(shareBitmap, (int) (websiteW * scale), (int) (websiteH * scale), false);
					composes.add(BitmapCompose.getInstance(scaledShot));
					composes.add(BitmapCompose.getInstance(qrBitmap));
				}
				// The save result becomes the task result, so a failed write takes the fail branch
				// in onPostExecute.
				Bitmap bigImage = ShareImageManager.composeBitmap(composes);
				return BitmapTool.saveBitmap(bigImage, CAPTURE_PATH);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// shareUrl is read here, after the background work, so it holds the value computed
				// by the shareWebView call that started this capture.
				if (result) {
					contentConfig = buildShareContent(jsInterface.mTitle, jsInterface.mDes, shareUrl);
					shareCallback.share(contentConfig);
				} else {
					ToastTool.showToast("分享失败", Toast.LENGTH_SHORT);
					shareCallback.fail();
				}
			}
		}.execute(ThreadType.IO_THREAD);
	}

	/**
	 * WeChat friends get the saved picture at CAPTURE_PATH, while the MESSAGE channel gets text
	 * built from title, description and the URL.
	 */
	private ShareContentConfig buildShareContent(String title, String description, String value) {
		return new ShareContentConfig.Builder(title, description).shareUrl(value).localImagePath(CAPTURE_PATH)
				.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC).putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT).build();
	}

	/**
	 * 截取webView的bitmap
	 * @param webView
	 * @param cutHead 是否要去掉标题菜单
	 * @return 返回生成的Bitmap
	 */
	public Bitmap captureWebView(WebView webView, boolean cutHead) {
		// Only the WebView's current on-screen size is drawn, so content scrolled out of view is
		// not in the capture.
		Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
		//创建对应的bitmap  
		Canvas canvas = new Canvas(bitmap);
		//创建对应的canvas  
		webView.draw(canvas);
		//WebView绘制在canvas上  
		if (cutHead) {
			// The crop starts 48dp down and is 48dp shorter, removing exactly the top strip. The
			// uncropped bitmap is recycled because only the crop is returned.
			int headHeight = DeviceTool.dp2px((float)48);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, headHeight //start Y  
					, bitmap.getWidth() //cut width  
					, bitmap.getHeight() - headHeight //cut height  
			);
			bitmap.recycle();
			return bmp;
		}else {
			return bitmap;
		}
	}

	/**
	 * @return the webView
	 */
	public WebView getWebView() {
		return webView;
	}

	/**
	 * The caller's JsInterface is used as is, so fields set on it by page scripts feed into later
	 * shares.
	 */
	public WebShare(WebView webView, JsInterface jsInterface) {
		this.webView = webView;
		this.jsInterface = jsInterface;
	}

	/**
	 * Share fields come from WebShareData into a fresh JsInterface that this instance owns;
	 * loadJsFunction calls then fill this new object.
	 */
	public WebShare(WebView webView, WebShareData shareData) {
		this.webView = webView;
		JsInterface jsInterface = new JsInterface();
		jsInterface.mLink = shareData.getApp_link();
		jsInterface.mDes = shareData.getApp_desc();
		jsInterface.mImgUrl = shareData.getApp_img_url();
		jsInterface.mBigImgUrl = shareData.getApp_big_img_url();
		jsInterface.mTitle = shareData.getApp_title();
		jsInterface.mShareType = shareData.getType();
		jsInterface.project = shareData.project;
		this.jsInterface = jsInterface;
	}

	/**
	 * 加载分享需要的js方法
	 */
	public void loadJsFunction(final LoadJsBack callBack) {
		// On the first callback with isOk set, the flag is cleared, the caller's callback is
		// stored in back, and setShareContent is run on the UI thread. Later callbacks with isOk
		// false call the caller's callback directly.
		jsInterface.setCallBack(new LoadJsBack() {
			@Override
			public void doIt() {
				if (jsInterface.isOk) {
					jsInterface.isOk = false;
					jsInterface.back = callBack;
					String func = "javascript:window.jsObj.setShareContent(document.getElementById('app_title').innerHTML,document.getElementById('app_desc').innerHTML,"
							+ "document.getElementById('app_link').innerHTML,document.getElementById('app_img_url').src,document.getElementById('app_big_img_url').src)";
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.evaluateJavascript(func, new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
								}
							});
						}
					});
				} else {
					callBack.doIt();
				}
			}

		});
		// The default title and body text are sent first, and then references to the five share
		// elements; results of both scripts are ignored.
		String func = "javascript:window.jsObj.setDefaultShareContent(document.title,document.body.innerText)";
		webView.evaluateJavascript(func, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
		func = "javascript:window.jsObj.selectArgsFunction(document.getElementById('app_title'),document.getElementById('app_desc'),document.getElementById('app_link'),"
				+ "document.getElementById('app_img_url'),document.getElementById('app_big_img_url'))";
		webView.evaluateJavascript(func, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/**
	 * Matches loadJsFunction except that the small image comes from the 'img_url' element, and
	 * scripts run as javascript: URLs through loadUrl.
	 */
	public void loadJsFunctionForYouzan(final LoadJsBack callBack) {
		jsInterface.setCallBack(new LoadJsBack() {
			@Override
			public void doIt() {
				if (jsInterface.isOk) {
					jsInterface.isOk = false;
					jsInterface.back = callBack;
					webView.post(new Runnable() {
						@Override
						public void run() {
							String func = "javascript:window.jsObj.setShareContent(document.getElementById('app_title').innerHTML,document.getElementById('app_desc').innerHTML,"
									+ "document.getElementById('app_link').innerHTML,document.getElementById('img_url').src,document.getElementById('app_big_img_url').src)";
							webView.loadUrl(func);
						}
					});
				} else {
					callBack.doIt();
				}
			}

		});
		String func = "javascript:window.jsObj.setDefaultShareContent(document.title,document.body.innerText)";
		webView.loadUrl(func);

		func = "javascript:window.jsObj.selectArgsFunction(document.getElementById('app_title'),document.getElementById('app_desc'),document.getElementById('app_link'),"
				+ "document.getElementById('img_url'),document.getElementById('app_big_img_url'))";
		webView.loadUrl(func);
	}


	public void shareWebView(String sourceUrl, ShareBack shareCallback, boolean isHasParams) {
		// Stored first, so both the catch block and the later handler path report to this
		// callback.
		this.shareCallback = shareCallback;
		try {
			// An empty link falls back to sourceUrl; "&amp;" is then unescaped and all whitespace
			// removed, e.g. "a?x=1&amp;y=2 " becomes "a?x=1&y=2". A null link throws here and ends
			// in the catch.
			if (TextUtils.isEmpty(jsInterface.mLink)) {
				jsInterface.mLink = sourceUrl;
			}
			jsInterface.mLink = jsInterface.mLink.replaceAll("&amp;", "&");
			jsInterface.mLink = jsInterface.mLink.replaceAll("\\s+", "");
			if (TextUtils.isEmpty(jsInterface.mImgUrl)) {
				jsInterface.mImgUrl = "http://www.weather-app.example/templets/images/share-logo.png";
			}
			if (!TextUtils.isEmpty(jsInterface.mTitle)) {
				jsInterface.mTitle = jsInterface.mTitle.trim();
			}
			if (!TextUtils.isEmpty(jsInterface.mDes)) {
				jsInterface.mDes = jsInterface.mDes.trim();
			}
			if (!TextUtils.isEmpty(jsInterface.mImgUrl)) {
				jsInterface.mImgUrl = jsInterface.mImgUrl.trim();
			}
			// Text from the first link tag onward is dropped and a fixed tag appended. This result
			// is stored back into mDes, which the builders use.
			if (!TextUtils.isEmpty(jsInterface.mDes) && jsInterface.mDes.contains("<a")) {
				int lastIndex = jsInterface.mDes.indexOf("<a");
				jsInterface.mDes = jsInterface.mDes.substring(0, lastIndex) + "#墨迹尾号限行#";
			}

			// 解码后如果网页url不变
			int before = URLDecoder.decode(jsInterface.mLink, "UTF-8").length();
			if (isHasParams && before == jsInterface.mLink.length()) {// 出现两次编码导致的error
				String urlTemp = jsInterface.mLink;
				Uri uri = Uri.parse(urlTemp);
				StringBuilder builder = new StringBuilder(urlTemp);
				Set<String> names = uri.getQueryParameterNames();
				for (String name : names) {
					String value = uri.getQueryParameter(name);// 已经被解码了的value
					if (!TextUtils.isEmpty(value)) {
						String encodeValue = URLEncoder.encode(value, "UTF-8");
						// 找到最前面的该参数位置
						int position = builder.indexOf(name + "=" + value, builder.indexOf("?"));
						// 原字符串不变，构建新的字符串
						if (position >= 0 && position < builder.length()) {
							// Skipping "name=" makes the replace touch only the value. Each later
							// search runs on the updated builder, so earlier replacements do not
							// leave stale offsets.
							position += name.length() + 1;
							builder.replace(position, position + value.length(), encodeValue);
						}
					}
				}
				shareUrl = builder.toString();
			} else {// 原url正常
				shareUrl = jsInterface.mLink;
			}

			// Only the string "1" takes the capture path; any other value, including null, shares
			// as a webpage. The big image is preferred, and mImgUrl is never empty here because of
			// the default set above.
			if ("1".equals(jsInterface.mShareType)) {
				Message message = shareHandler.obtainMessage(1);
				message.obj = sourceUrl;
				shareHandler.sendMessage(message);
			} else {
				ShareContentConfig.Builder builder = new ShareContentConfig.Builder(jsInterface.mTitle, jsInterface.mDes).shareUrl(shareUrl);
				if (jsInterface.mBigImgUrl != null) {
					builder.netImagePath(jsInterface.mBigImgUrl);
				} else if (jsInterface.mImgUrl != null) {
					builder.netImagePath(jsInterface.mImgUrl);
				}
				builder.putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE);
				builder.putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE);
				contentConfig = builder.build();
				this.shareCallback.share(contentConfig);
			}
		} catch (Exception e) {
			shareCallback.fail();
			ToastTool.showToast("分享失败", Toast.LENGTH_SHORT);
		}
	}
}
