/*
 * Activity base for screens with an input box. It forwards touch-down events on root_layout to
 * rootViewActionDownListener. On newer systems it also watches the window's layout changes to
 * detect the soft keyboard closing, and then calls hideAutoView. The layout listener is added in
 * initView and removed in onDestroy under the same SDK check.
 */
package com.dradenix.newliveview.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public abstract class NeedShowInputBoxActivity extends BaseLiveViewActivity {
	protected ActionDownListenerLinearLayout mRootLayout;

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	/**
	 * 初始化监听键盘收起的布局监听器，键盘收起时隐藏自动弹出的view
	 */
	private void initGlobalLayoutListener() {
		globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean keyboardShown;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mRootLayout.getWindowVisibleDisplayFrame(r);
				// The hidden height is the root view's height minus the visible frame's height.
				// With a 1920 root, a 1100 frame gives 820, which is over 300, so the keyboard
				// counts as shown. A later 1900 frame gives 20, so hideAutoView runs once. A
				// difference of exactly 300 changes nothing.
				int heightDiff = mRootLayout.getRootView().getHeight() - (r.bottom - r.top);
				if (!keyboardShown && heightDiff > 300) {
					keyboardShown = true;
				} else if (keyboardShown && heightDiff < 300) {
					keyboardShown = false;
					hideAutoView();
				}
			}
		};
	}

	/**
	 * view点击事件
	 *
	 * @return true：拦截
	 */
	protected abstract boolean rootViewActionDownListener();

	/**
	 * 隐藏自动弹出键盘的view
	 */
	protected abstract void hideAutoView();

	@SuppressLint("NewApi")
	private void removeGlobalLayoutListener() {
		if (DeviceTool.isSDKHigh4_4() && globalLayoutListener != null) {
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	@Override
	protected void initEvent() {
		mRootLayout.setOnActionDownListener(new ActionDownListenerLinearLayout.OnActionDownListener() {
			@Override
			public boolean onActionDown() {
				return rootViewActionDownListener();
			}
		});
	}

	@Override
	protected void initView() {
		// findViewById finds the layout only if the content view was set earlier, for example in
		// initWindow, which onCreate runs first; initEvent then relies on this field.
		mRootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.root_layout);
		if (DeviceTool.isSDKHigh4_4()) {
			initGlobalLayoutListener();
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	@Override
	protected void initWindow() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeGlobalLayoutListener();
	}

}
