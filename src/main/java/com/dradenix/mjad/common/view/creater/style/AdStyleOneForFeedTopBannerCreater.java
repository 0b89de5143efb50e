/*
 * Same as AdStyleOneCreater, except the width is inset 10dp from each screen edge.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;

import com.dradenix.tool.DeviceTool;

/**
 * @description Feed流顶部banner样式一
 */
public class AdStyleOneForFeedTopBannerCreater extends AdStyleOneCreater {
	public AdStyleOneForFeedTopBannerCreater(Context context) {
		super(context);
	}

	@Override
	protected void onConfigChangedResetSize() {
		// For example, at 3x density: 1080 - 30 * 2 = 1020px.
		viewWidth = getScreenWidth() - DeviceTool.dp2px(10f) * 2;
	}
}
