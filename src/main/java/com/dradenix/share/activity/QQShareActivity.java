/*
 * Shares a ShareRealContent to QQ through the Tencent SDK and reports the result to the IAPIShare
 * service. The content arrives as the "shareContent" extra. On a fresh launch, onCreate builds an
 * MJIUListener, and shareToQQ builds the share Bundle on a pool thread and passes it to the SDK.
 * The SDK's answer returns in onActivityResult and goes through Tencent.handleResultData to the
 * listener. The listener maps it to code 1, 2 or 3 for notifyShareResult.
 */
package com.dradenix.share.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.presenter.QQSharePresenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.MJPools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.SoftReference;

public class QQShareActivity extends FragmentActivity {
	private MJIUListener listener;
	/**
	 * Set by the first finish call, so super.finish runs once even though several result and error
	 * paths call finish.
	 */
	private boolean finished;

	/**
	 * The Tencent instance and Bundle are built on a pool thread. A null Bundle from the presenter
	 * is reported as error code 2 on the UI thread, and the activity finishes.
	 */
	private void shareToQQ(@NonNull final ShareRealContent content, final String appId) {
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override
			public void run() {
				Tencent tencent = Tencent.createInstance(appId, AppDelegate.getAppContext());
				Bundle bundle = new QQSharePresenter().createShareObject(content);
				if (bundle != null) {
					tencent.shareToQQ(QQShareActivity.this, bundle, listener);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyShareResult(null, 2);
						}
					});
					finish();
				}
			}
		});
	}

	// resultCode: 1 = success, 2 = error, 3 = cancel
	private void notifyShareResult(@Nullable final QQShareActivity activity, final int resultCode) {
		// Listener callbacks pass the activity so it finishes before the result is dispatched.
		// Error paths pass null because they call finish themselves.
		if (activity != null) {
			activity.finish();
		}
		// onFailed ignores its code, so when IAPIShare cannot be obtained no share callback runs.
		APIManager.getAsync(IAPIShare.class, new APIListener<IAPIShare>() {
			@Override
			public void onSuccess(final IAPIShare share) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example, 3 calls onCancel, while a code outside 1 to 3 reaches
						// default and calls nothing.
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

	@Override
	public void finish() {
		if (!finished) {
			finished = true;
			super.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listener != null && data != null) {
			Tencent.handleResultData(data, listener);
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceTool.setTransparentStatusBar(getWindow());
		Intent intent = getIntent();
		// A recreated activity skips this branch, so listener stays null and onActivityResult only
		// finishes.
		if (savedInstanceState == null) {
			ShareRealContent shareRealContent = (ShareRealContent) intent.getSerializableExtra("shareContent");
			if (shareRealContent != null) {
				listener = new MJIUListener(this);
				shareToQQ(shareRealContent, ShareNewConfig.getKeyQQ());
			} else {
				finish();
				notifyShareResult(null, 2);
			}

		}
	}


	/**
	 * Holds the activity through a SoftReference, so the listener handed to the SDK does not keep
	 * it reachable. Each callback does nothing once the reference is cleared or the activity is
	 * finishing.
	 */
	private static class MJIUListener implements IUiListener {
		private SoftReference<QQShareActivity> activityRef;

		public MJIUListener(final QQShareActivity activity) {
			activityRef = new SoftReference<>(activity);
		}

		@Override
		public void onCancel() {
			QQShareActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				activity.notifyShareResult(activity, 3);
			}

		}

		@Override
		public void onComplete(Object o) {
			QQShareActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				activity.notifyShareResult(activity, 1);
			}

		}

		@Override
		public void onError(UiError uiError) {
			QQShareActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				activity.notifyShareResult(activity, 2);
			}
		}
	}
}
