/*
 * Shares a ShareRealContent to Weibo and reports the outcome to the IAPIShare service. On a fresh
 * launch, doShare registers a WbShareHandler, reads the "shareContent" extra and builds a
 * WeiboMultiMessage on a pool thread before calling shareMessage. Results return through
 * onActivityResult or onNewIntent and go into doResultIntent, which calls this class's
 * WbShareCallback methods. Each callback maps to code 1, 2 or 3 for notifyShareResult and then
 * finishes. notifyShareResult obtains IAPIShare asynchronously and calls the matching method on
 * the UI thread.
 */
package com.dradenix.share.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.presenter.WBSharePresenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends FragmentActivity implements WbShareCallback {
	/**
	 * Created either in doShare or, on recreation, in onCreate; the result methods check it for
	 * null before use.
	 */
	private WbShareHandler shareHandler;

	// resultCode: 1 = success, 2 = error, 3 = cancel
	private void notifyShareResult(final int resultCode) {
		// onFailed ignores its code, so no share callback runs when IAPIShare cannot be obtained.
		// A code outside 1 to 3 reaches default and calls nothing.
		APIManager.getAsync(IAPIShare.class, new APIListener<IAPIShare>() {
			@Override
			public void onSuccess(final IAPIShare share) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (resultCode) {
							case 1:
								share.onSuccess();
								break;
							case 2:
								share.onError();
								break;
							case 3:
								share.onCancel();
								break;
							default:
								break;
						}
					}
				});

			}

			@Override
			public void onFailed(int code) {
			}
		});
	}


	private void doShare() {
		this.shareHandler = new WbShareHandler(this);
		shareHandler.registerApp();
		final ShareRealContent content = (ShareRealContent) getIntent().getSerializableExtra("shareContent");
		// A missing extra is reported as error code 2 right away, without reaching the pool
		// thread.
		if (content == null) {
			MJLogger.i("WBShareActivity", "ShareContent is null");
			notifyShareResult(2);
			finish();
		} else {
			MJPools.executeWithMJThreadPool(new Runnable() {
				@Override
				public void run() {
					// A null message from the presenter is reported as error on the UI thread, and
					// the activity finishes.
					WeiboMultiMessage object = new WBSharePresenter().createShareObject(content);
					if (object != null) {
						shareHandler.shareMessage(object, false);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyShareResult(2);
							}
						});
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When data is null, nothing is reported and the activity is not finished here.
		if (shareHandler != null && data != null) {
			if (data.getExtras() != null) {
				shareHandler.doResultIntent(data, this);
			} else {
				// A result intent without extras cannot be handled by the SDK; treat it as a cancel
				MJLogger.e("WBShareActivity", "微博分享回调 Intent 没有携带数据，无法正常关闭，需 执行 finish WBShareActivity ：" + "requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
				onWbShareCancel();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceTool.setTransparentStatusBar(getWindow());
		// Only a fresh launch shares, so a recreated activity does not post a second time; a
		// recreated activity only rebuilds the handler to receive the result.
		WbSdk.install(this, new AuthInfo(this, ShareNewConfig.getKeySina(), "http://www.weatherapp.example",
				"email,follow_app_official_microblog"));
		if (savedInstanceState == null) {
			doShare();
		} else {
			this.shareHandler = new WbShareHandler(this);
			shareHandler.registerApp();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a handler, the error code is read straight from the extras: 0 means success, 1
		// cancel and 2 fail. Bundle.getInt returns 0 for a missing key, so a bundle without the
		// key counts as success. Other codes do nothing.
		if (shareHandler != null) {
			shareHandler.doResultIntent(intent, this);
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				switch (bundle.getInt("_weibo_resp_errcode")) {
					case 0:
						onWbShareSuccess();
						break;
					case 1:
						onWbShareCancel();
						break;
					case 2:
						onWbShareFail();
						break;
					default:
						break;
				}
			}
		}

	}

	/**
	 * Each of the three callbacks reports its code and then finishes, so one result closes the
	 * activity.
	 */
	@Override
	public void onWbShareCancel() {
		notifyShareResult(3);
		finish();
	}

	@Override
	public void onWbShareFail() {
		notifyShareResult(2);
		finish();
	}

	@Override
	public void onWbShareSuccess() {
		notifyShareResult(1);
		finish();
	}
}
