/*
 * Shows how much cache the app holds and clears it on tap, running both jobs as background tasks.
 * onResume starts a size query, and its callback writes the localized prefix plus the size into
 * the clear_size text view. A click that reaches the default branch shows a loading dialog and
 * starts the clear task. That task's callback resets the busy flag, notifies the optional finish
 * listener, queries the size again and hides the loading dialog.
 */
package com.dradenix.mjweather.me.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.common.MJMVPViewControl;
import com.dradenix.mjweather.setting.task.ClearCacheTask;
import com.dradenix.mjweather.setting.task.MemorySizeTask;
import com.dradenix.mjweather.setting.task.callback.ClearCacheCallBack;
import com.dradenix.mjweather.setting.task.callback.MemoryCallBack;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weathersence.MJSceneDataManager;

import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

public class MeClearCacheViewControl extends MJMVPViewControl<Object, BasePresenter>
		implements View.OnClickListener {
	private TextView							clearSizeView;
	/**
	 * Stops a second clear from starting while one is running; only the clear task's callback
	 * resets it.
	 */
	private boolean clearing = false;
	/**
	 * Picks the layout in getResLayoutId: 2 selects the mine variant, and any other value selects
	 * the default layout.
	 */
	private int cacheMode = 1;

	public MeClearCacheViewControl(Context context, int mode) {
		super(context);
		WeakReference<Activity> mActivity;
		mActivity = new WeakReference<Activity>((Activity) context);
		cacheMode = mode;
	}

	private void clearCache() {
		new ClearCacheTask(ThreadPriority.NORMAL, new ClearCacheCallBack() {
			@Override
			public void callBack() {
				clearing = false;
				if (null != clearFinishListener) {
					clearFinishListener.onFinish();
				}
				refreshCacheSize();
				hideLoading();
			}
		}).execute(ThreadType.NORMAL_THREAD);
	}

	private void refreshCacheSize() {
		new MemorySizeTask(ThreadPriority.NORMAL, new MemoryCallBack() {
			@Override
			public void callBack(String totalSize) {
				// Appends the size string exactly as the task formatted it to the localized
				// prefix.
				clearSizeView.setText(Utils.getString(R.string.point_used) + totalSize);
			}
		}).execute(ThreadType.NORMAL_THREAD);
	}

	@Override
	protected int getResLayoutId() {
		if (cacheMode == 2) {
			return R.layout.layout_me_clear_mine;
		} else {
			return R.layout.layout_me_clear;
		}
	}

	@Override
	protected BasePresenter instancePresenter() {
		return null;
	}

	@Override
	public void dealResponseResult(IResult param,boolean isFromCache) {

	}

	@Override
	public void dealRequestError(MJException ex) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_clear_cancle:

				break;
			case R.id.btn_clear_clear:
				MJSceneDataManager.Companion.getInstance().deleteInvalidFile();
				break;
			// Any click whose id is neither of the two button ids starts a clear, unless a clear
			// is already in progress.
			default:
				if (clearing) {
					return;
				} else {
					showLoading(getString(R.string.Setting_clear_dialog_msg));
					clearCache();
					clearing = true;
				}
				break;
		}
	}



	@Override
	protected void onCreatedView(View view) {
		clearSizeView = (TextView) view.findViewById(R.id.clear_size);
		// Only the root view is registered here, so onClick receives the root view and branches on
		// its id.
		view.setOnClickListener(this);
	}

	@Override
	public void onBindViewData(Object obj) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries the size again on every resume, so the shown value is recomputed each time the
		// screen comes back.
		refreshCacheSize();
	}

	public interface OnClearFinish {
		public void onFinish();
	}

	private OnClearFinish clearFinishListener;

	public void setOnClearFinish(OnClearFinish onClearFinish) {
		clearFinishListener = onClearFinish;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
