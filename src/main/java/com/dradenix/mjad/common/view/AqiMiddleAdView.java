/*
 * Ad view for the POS_AIR_INDEX_MIDDLE_BANNER position. Every constructor adds a 10 dp top
 * padding, but only the single-argument one starts loading. The first visible callback records one
 * show. crystalAdControl and recordShow use the same on-screen test to decide video playback and
 * show state.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.DeviceTool;

public class AqiMiddleAdView extends CommonAdView {
	/**
	 * Cleared on the first visible callback so the show is recorded at most once per instance;
	 * nothing here sets it back to true.
	 */
	private boolean needRecordShow = true;

	public AqiMiddleAdView(Context context) {
		super(context);
		setPadding(0, DeviceTool.dp2px(10f), 0, 0);
		loadAd();
	}

	public AqiMiddleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, DeviceTool.dp2px(10f), 0, 0);
	}

	public AqiMiddleAdView(Context context, AttributeSet attrs, int
			defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setPadding(0, DeviceTool.dp2px(10f), 0, 0);
	}

	public void crystalAdControl(boolean isShow, int scrollY) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		// The top Y must be above the screen bottom and greater than a lower bound: 0 when scrollY
		// is 0, else scrollY minus the view height. For example, scrollY 500 with height 200
		// requires Y > 300.
		if (isShow && location[1] < DeviceTool.getScreenHeight()
				&& location[1] > (scrollY == 0 ? 0 : scrollY - getHeight())) {
			super.videoAdControl(true);
		} else {
			super.videoAdControl(false);
		}
	}

	public void loadAd() {
		loadPositionData(AdCommonInterface.AdPosition.POS_AIR_INDEX_MIDDLE_BANNER, new AbsCommonViewVisibleListenerImpl(AqiMiddleAdView.this) {
			@Override
			public void onAdCommonViewVisible() {
				if (needRecordShow) {
					needRecordShow = false;
					// Passing 0 makes the lower bound 0, so any top Y between 0 and the screen
					// height counts as shown.
					AqiMiddleAdView.this.recordShow(0);
				}
			}

			@Override
			public void onAdCommonViewGone(MojiAdGoneType code) {

			}
		});
	}

	public void recordShow(int scrollY) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		if (location[1] < DeviceTool.getScreenHeight()
				&& location[1] > (scrollY == 0 ? 0 : scrollY - getHeight())) {
			super.recordShow(true, true);
		} else {
			super.recordShow(false, true);
		}
	}
}
