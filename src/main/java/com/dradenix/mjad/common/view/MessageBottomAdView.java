/*
 * Bottom banner for POS_MESSAGE_BOTTOM. loadPositionData stores a top offset. When the ad becomes
 * visible, the view is shown and recorded as shown only if offset plus height is below the screen
 * height; otherwise it is hidden and recorded as not shown.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.DeviceTool;

/**
 * 消息中心底部Banner广告
 */
public class MessageBottomAdView extends CommonAdView {


	public MessageBottomAdView(Context context) {
		super(context);
	}

	public MessageBottomAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MessageBottomAdView(Context context, AttributeSet attrs, int
			defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set before loading starts, so the visible callback reads the current offset.
	 */
	private int topOffset;

	public void loadPositionData(int topOffset) {
		this.topOffset = topOffset;
		super.loadPositionData(AdCommonInterface.AdPosition.POS_MESSAGE_BOTTOM, new AbsCommonViewVisibleListenerImpl(this) {
			@Override
			public void onAdCommonViewVisible() {
				// A sum equal to the screen height counts as not fitting and hides the view.
				if (MessageBottomAdView.this.topOffset + MessageBottomAdView.this.height < DeviceTool.getScreenHeight()) {
					MessageBottomAdView.this.setVisibility(VISIBLE);
					// 记录显示
					MessageBottomAdView.this.recordShow(true, true);
				} else {
					MessageBottomAdView.this.setVisibility(GONE);
					// 记录显示
					MessageBottomAdView.this.recordShow(false, true);
				}
			}

			@Override
			public void onAdCommonViewGone(MojiAdGoneType code) {

			}
		});
	}

}
