/*
 * Receives the outcome of one share and turns it into feedback. Each callback shows a toast, then
 * passes a result code to opListener: 1 for success, 2 for error, 3 for cancel. opListener
 * notifies the weakly held listener and records the result through ShareRecordManager. The channel
 * and source type are fixed at construction and travel with every notification and record.
 */
package com.dradenix.share;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.share.listener.ShareListenerImpl;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;

public class IAPIShareImpl implements IAPIShare {
	private Context mContext;
	private ShareRecordManager mShareRecordManager;
	/**
	 * Held weakly so the listener can be collected. Once it is cleared, results are still recorded
	 * but nobody is notified.
	 */
	private WeakReference<ShareListener> mShareListener;
	private ShareChannelType mShareChannelType;
	private ShareFromType mShareFromType;

	public IAPIShareImpl(WeakReference<ShareListener> shareListener, ShareChannelType shareChannelType, ShareFromType fromType) {
		mShareListener = shareListener;
		mShareChannelType = shareChannelType;
		mShareFromType = fromType;
		mContext = AppDelegate.getAppContext();
		mShareRecordManager = new ShareRecordManager();
	}

	/**
	 * success is 1, 2 or 3. Any other value notifies no callback but is still recorded.
	 */
	private void opListener(int success) {
		if (mShareListener != null && mShareListener.get() != null) {
			ShareListener shareListener = mShareListener.get();
			if (success == 1) {
				shareListener.onSuccess(mShareChannelType);
			} else if (success == 3) {
				shareListener.onCancel(mShareChannelType);
			} else if (success == 2) {
				shareListener.onError(mShareChannelType);
			}
			// A ShareListenerImpl that returns custom stat properties for this code and channel
			// has them recorded in place of the default result record. getStatCustomPro is called
			// a second time to fetch the value it records.
			if (shareListener instanceof ShareListenerImpl && ((ShareListenerImpl) shareListener).getStatCustomPro(success, mShareChannelType) != null) {
				mShareRecordManager.shareResultCustomPro(mShareChannelType, mShareFromType, ((ShareListenerImpl) shareListener).getStatCustomPro(success, mShareChannelType));
			} else {
				mShareRecordManager.shareResultRecord(success, mShareChannelType, mShareFromType);
			}
		} else {
			// The result is recorded even when no listener is alive.
			mShareRecordManager.shareResultRecord(success, mShareChannelType, mShareFromType);
		}
	}

	@Override
	public void onCancel() {
		// The toast is skipped on a thread without a Looper, but the result is still reported.
		if (Looper.myLooper() != null)
			PatchedToast.makeText(mContext, mContext.getText(R.string.share_content_cancel), Toast.LENGTH_SHORT).show();
		opListener(3);
	}

	@Override
	public void onError() {
		if (Looper.myLooper() != null)
			PatchedToast.makeText(mContext, mContext.getText(R.string.share_content_failed), Toast.LENGTH_SHORT).show();
		opListener(2);
	}

	@Override
	public void onSuccess() {
		if (Looper.myLooper() != null)
			PatchedToast.makeText(mContext, mContext.getText(R.string.share_content_success), Toast.LENGTH_SHORT).show();
		opListener(1);
	}
}
