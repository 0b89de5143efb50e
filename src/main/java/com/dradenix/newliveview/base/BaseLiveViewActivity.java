/*
 * Activity base that fixes the setup order in onCreate: the Bundle-taking initWindow, then
 * initWindow, initView, initEvent and initData, so views exist before events are wired to them. It
 * also measures each resumed period and, on pause, reports its length in milliseconds as a
 * statistics event. Error display and toasts go through shared helpers.
 */
package com.dradenix.newliveview.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dradenix.base.MJActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.PatchedToast;

public abstract class BaseLiveViewActivity extends MJActivity {

	protected MJMultipleStatusLayout mStatusLayout;
	private long lastResumeTime;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow(savedInstanceState);
		initWindow();
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		long current = System.currentTimeMillis();
		long duration = current - lastResumeTime;
		// Skips the report when no resume has been recorded yet (the time is still 0) or when the
		// period measured 0 ms; for example, a resume at 10000 and a pause at 12500 reports 2500.
		if (lastResumeTime != 0 && duration != 0) {
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALL_DURATION, "", duration);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastResumeTime = System.currentTimeMillis();
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {

	}

	/**
	 * 初始化事件
	 */
	protected abstract void initEvent();

	/**
	 * 初始化View
	 */
	protected abstract void initView();

	/**
	 * 初始化Window
	 */
	protected abstract void initWindow();

	/**
	 * 初始化Window，需要获取saveInstance的请重写该方法
	 */
	protected void initWindow(Bundle savedInstanceState) {

	}

	protected void showErrorView() {
		if (mStatusLayout != null) {
			if (!DeviceTool.isConnected()) {
				mStatusLayout.showNoNetworkView();
			} else {
				mStatusLayout.showServerErrorView();
			}
		}
	}

	/**
	 * 使用PatchedToast显示长时toast
	 */
	@Override
	public void toast(String msg) {
		// Every toast here is long, including those from the string-resource overload below.
		PatchedToast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void toast(int stringId) {
		toast(getString(stringId));
	}

}
